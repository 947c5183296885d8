package com.nimbusds.tenants.manager.servlet;

import com.nimbusds.tenants.manager.TenantManager;
import com.nimbusds.tenants.manager.spi.TenantRegistry;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

/**
 * Tenant registry loader.
 */
public class TenantRegistryLoader implements ServletContextListener {


	/**
	 * The name of the servlet context attribute that holds the tenant
	 * registry, {@code null} for a single tenant deployment.
	 */
	public static final String TENANT_REGISTRY_CTX_ATTRIBUTE_NAME = TenantRegistry.class.getCanonicalName();


	@Override
	public void contextInitialized(final ServletContextEvent sce) {

		TenantRegistry tenantRegistry = TenantManager.loadTenantRegistry();
		// The attribute is left unset, so TenantManagerLauncher reads null and sets up a
		// single-tenant manager. This listener must run before that launcher.
		if (tenantRegistry == null) {
			// Single tenant deployment
			return;
		}

		ServletContext servletContext = sce.getServletContext();
		servletContext.setAttribute(TENANT_REGISTRY_CTX_ATTRIBUTE_NAME, tenantRegistry);
	}



	@Override
	public void contextDestroyed(final ServletContextEvent sce) {
		// do nothing
	}
}
