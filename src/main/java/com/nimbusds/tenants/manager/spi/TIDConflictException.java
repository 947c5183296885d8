package com.nimbusds.tenants.manager.spi;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.tenants.manager.CheckedTenantException;
import com.nimbusds.tenants.manager.TID;

/**
 * Tenant ID conflict exception. This results in a HTTP {@code 409} error
 * response.
 */
public class TIDConflictException extends CheckedTenantException {
	
	
	/**
	 * Creates a new exception.
	 *
	 * @param tenantID The tenant ID.
	 */
	public TIDConflictException(final TID tenantID) {
		super("The tenant ID is already taken: " + tenantID);
	}
	
	
	@Override
	public ErrorObject toErrorObject() {
		// Replaces the base error object's status with 409 Conflict, because the tenant ID is
		// already in use.
		return super.toErrorObject().setHTTPStatusCode(409);
	}
}
