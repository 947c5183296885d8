/*
 * Builds the tenant manager when the web application starts and shuts it down when it stops.
 * Startup reads the Infinispan cache manager, an optional tenant registry and the key store from
 * servlet context attributes, then publishes the new manager as a context attribute. The registry
 * attribute is set by TenantRegistryLoader, so it must run first for a multi-tenant setup;
 * otherwise the registry passed is null.
 */
package com.nimbusds.tenants.manager.servlet;

import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.keystore.rest.Launcher;
import com.nimbusds.tenants.manager.Loggers;
import com.nimbusds.tenants.manager.TenantManager;
import com.nimbusds.tenants.manager.TenantResolver;
import com.nimbusds.tenants.manager.spi.TenantRegistry;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.infinispan.manager.EmbeddedCacheManager;

/**
 * Tenant manager launcher.
 */
public class TenantManagerLauncher implements ServletContextListener {


	/**
	 * The name of the servlet context attribute that holds the tenant
	 * manager (single- or multi-tenant deployment).
	 */
	public static final String TENANT_RESOLVER_CTX_ATTRIBUTE_NAME = TenantResolver.class.getCanonicalName();


	/**
	 * Assigned once in contextInitialized; stays null if startup threw first.
	 */
	private @MonotonicNonNull TenantManager tenantManager;


	@Override
	public void contextInitialized(final ServletContextEvent servletContextEvent) {

		ServletContext servletContext = servletContextEvent.getServletContext();

		// A missing cache manager aborts startup with an exception rather than building a manager
		// without one.
		EmbeddedCacheManager cacheManager = (EmbeddedCacheManager) servletContext.getAttribute("org.infinispan.manager.EmbeddedCacheManager");
		if (cacheManager == null) {
			String msg = "Infinispan cache manager not found in servlet context";
			Loggers.MAIN.fatal("[TR0100] {}", msg);
			throw new RuntimeException(msg);
		}

		// For multitenant deployment
		TenantRegistry tenantRegistry = (TenantRegistry) servletContext.getAttribute(TenantRegistryLoader.TENANT_REGISTRY_CTX_ATTRIBUTE_NAME);

		ReadOnlyKeyStore keyStore = (ReadOnlyKeyStore) servletContext.getAttribute(Launcher.KEY_STORE_CTX_ATTRIBUTE_NAME);

		// Prepare the tenant manager
		tenantManager = TenantManager.createForSingleOrMultiTenantDeployment(cacheManager, tenantRegistry, keyStore);

		// Other components look the manager up under this resolver-typed name.
		servletContext.setAttribute(TENANT_RESOLVER_CTX_ATTRIBUTE_NAME, tenantManager);
	}


	@Override
	public void contextDestroyed(final ServletContextEvent servletContextEvent) {

		// Skips shutdown when initialization failed before assignment.
		if (tenantManager != null) {
			tenantManager.shutdown();
		}
	}
}
