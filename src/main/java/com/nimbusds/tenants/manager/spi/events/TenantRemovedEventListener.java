package com.nimbusds.tenants.manager.spi.events;

import com.nimbusds.tenants.manager.TID;

/**
 * Tenant removed event listener.
 */
public interface TenantRemovedEventListener {


	/**
	 * Invoked on removal of a tenant.
	 *
	 * @param tenantID The tenant ID. Must not be {@code null}.
	 */
	void onTenantRemoved(final TID tenantID);
}
