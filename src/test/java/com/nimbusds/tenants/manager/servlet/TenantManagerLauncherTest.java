/*
 * Checks the servlet listeners through Example.start. Starting puts a multi-tenant manager and its
 * registry in the servlet context and sets the static flag, and stopping the server clears the
 * flag. Start-up fails when the context has no cache manager.
 */
package com.nimbusds.tenants.manager.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.tenants.manager.TenantManager;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.infinispan.manager.DefaultCacheManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class TenantManagerLauncherTest {


	private final ReadOnlyKeyStore keyStore = (ctx, tenantCtx) -> new JWKSet();


	@AfterEach
	public void clearSystemProperties() {
		System.clearProperty(TenantManager.MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME);
	}


	@Test
	public void testStartAndStop()
		throws Exception {

		// Stopped in finally so that a failed assertion does not leave the cache manager running.
		DefaultCacheManager cacheManager = new DefaultCacheManager();
		try {
			ServletContextHandler context = Example.start(cacheManager, keyStore);
			TenantManager manager = (TenantManager) context.getServletContext()
				.getAttribute(TenantManagerLauncher.TENANT_RESOLVER_CTX_ATTRIBUTE_NAME);
			assertTrue(manager.isForMultiTenantDeployment());
			assertSame(manager.getTenantRegistry(), context.getServletContext()
				.getAttribute(TenantRegistryLoader.TENANT_REGISTRY_CTX_ATTRIBUTE_NAME));
			assertTrue(TenantManager.isLoadedMultiTenant());

			// Stopping the server shuts the manager down, which clears the static flag.
			context.getServer().stop();
			assertFalse(TenantManager.isLoadedMultiTenant());
		} finally {
			cacheManager.stop();
		}
	}


	@Test
	public void testNoCacheManagerStopsStart() {

		// The missing cache manager surfaces from Example.start as a RuntimeException with this
		// message.
		assertEquals("Infinispan cache manager not found in servlet context",
			assertThrows(RuntimeException.class, () -> Example.start(null, keyStore)).getMessage());
	}
}
