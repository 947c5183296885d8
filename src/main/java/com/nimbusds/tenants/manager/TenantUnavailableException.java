package com.nimbusds.tenants.manager;

/**
 * Tenant unavailable exception.
 */
public class TenantUnavailableException extends CheckedTenantException {


	/**
	 * Creates a new tenant unavailable exception.
	 *
	 * @param message The cause message, to be exposed to clients.
	 */
	public TenantUnavailableException(final String message) {

		// Inherits the invalid_request mapping, so clients receive this message with HTTP 400.
		super(message);
	}	
}
