package com.nimbusds.tenants.manager.servlet;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.keystore.rest.Launcher;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.tenants.manager.CheckedTenantException;
import com.nimbusds.tenants.manager.Tenant;
import com.nimbusds.tenants.manager.TenantManager;
import com.nimbusds.tenants.manager.TenantResolver;

import java.io.FileReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.manager.EmbeddedCacheManager;

/**
 * Example host web application: starts the tenant manager's servlet
 * listeners in embedded Jetty, loads the tenants and resolves the given
 * issuer and tenant ID pairs.
 *
 * <p>Arguments: the tenants file (a JSON array of tenants in multi-tenant
 * mode, a properties file in single-tenant mode), then pairs of issuer and
 * tenant ID, {@code -} for none.
 */
public class Example {


	/**
	 * Starts a servlet container on 127.0.0.1 with the host's objects and
	 * the tenant manager's listeners.
	 *
	 * @param cacheManager The Infinispan cache manager, {@code null} if
	 *                     none.
	 * @param keyStore     The key store.
	 *
	 * @return The started servlet context.
	 *
	 * @throws Exception If start-up failed.
	 */
	static ServletContextHandler start(final EmbeddedCacheManager cacheManager, final ReadOnlyKeyStore keyStore)
		throws Exception {

		ServletContextHandler context = new ServletContextHandler();
		context.setAttribute("org.infinispan.manager.EmbeddedCacheManager", cacheManager);
		context.setAttribute(Launcher.KEY_STORE_CTX_ATTRIBUTE_NAME, keyStore);
		context.addEventListener(new TenantRegistryLoader());
		context.addEventListener(new TenantManagerLauncher());

		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(context);
		server.start();
		return context;
	}


	/**
	 * Runs the example.
	 *
	 * @param args The tenants file, then pairs of issuer and tenant ID.
	 *
	 * @throws Exception If the example failed.
	 */
	public static void main(final String[] args)
		throws Exception {

		EmbeddedCacheManager cacheManager = new DefaultCacheManager();
		JWKSet jwkSet = new JWKSet();
		ServletContextHandler context = start(cacheManager, (ctx, tenantCtx) -> jwkSet);

		TenantResolver resolver = (TenantResolver) context.getServletContext()
			.getAttribute(TenantManagerLauncher.TENANT_RESOLVER_CTX_ATTRIBUTE_NAME);

		if (resolver.isForMultiTenantDeployment()) {
			for (Tenant tenant: Tenant.parseListForMultiTenantDeployment(Files.readString(Path.of(args[0])))) {
				((TenantManager) resolver).getTenantRegistry().put(tenant);
			}
		} else {
			try (Reader reader = new FileReader(args[0])) {
				resolver.resolveTenantContext((String) null, null).getTenantProperties().load(reader);
			}
		}

		for (int i = 1; i + 1 < args.length; i += 2) {
			String issuer = "-".equals(args[i]) ? null : args[i];
			String tenantID = "-".equals(args[i + 1]) ? null : args[i + 1];
			String out;
			try {
				out = resolver.resolveTenantContext(issuer, tenantID).toString();
			} catch (CheckedTenantException e) {
				HTTPResponse httpResponse = e.toHTTPResponse();
				out = "HTTP " + httpResponse.getStatusCode() + " " + httpResponse.getContent();
			}
			System.out.println(args[i] + " " + args[i + 1] + " -> " + out);
		}

		context.getServer().stop();
		cacheManager.stop();
	}
}
