package com.nimbusds.tenants.manager.spi;

import org.infinispan.manager.EmbeddedCacheManager;

/**
 * Initialisation context for SPIs implementing {@link TenantRegistry}.
 */
public interface InitContext {


	/**
	 * Returns the embedded Infinispan Java cache manager.
	 *
	 * @return The Infinispan Java cache manager.
	 */
	EmbeddedCacheManager getCacheManager();
}
