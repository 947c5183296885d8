package com.nimbusds.tenants.manager.spi;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.CheckedTenantException;

/**
 * Tenant OpenID Provider / Authorisation Server (OP / AS) issuer conflict 
 * exception. This results in a HTTP {@code 409} error response.
 */
public class IssuerConflictException extends CheckedTenantException {
	
	
	/**
	 * Creates a new exception.
	 *
	 * @param issuer The tenant OP / AS issuer.
	 */
	public IssuerConflictException(final Issuer issuer) {
		super("The OP / AS issuer is already taken: " + issuer);
	}
	
	
	@Override
	public ErrorObject toErrorObject() {
		// Replaces the base error object's status with 409 Conflict, because another tenant
		// already holds the issuer.
		return super.toErrorObject().setHTTPStatusCode(409);
	}
}
