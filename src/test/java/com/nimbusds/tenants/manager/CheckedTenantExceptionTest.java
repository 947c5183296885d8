/*
 * Checks how tenant exceptions become OAuth 2.0 error responses. An unavailable tenant yields HTTP
 * 400 with error code invalid_request and its message as the description. TID and issuer conflicts
 * yield 409, and the issuer conflict names the taken issuer in its description.
 */
package com.nimbusds.tenants.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.tenants.manager.spi.IssuerConflictException;
import com.nimbusds.tenants.manager.spi.TIDConflictException;

import net.minidev.json.JSONObject;

import org.junit.jupiter.api.Test;

public class CheckedTenantExceptionTest {


	@Test
	public void testErrorResponses()
		throws Exception {

		HTTPResponse httpResponse = new TenantUnavailableException("Tenant disabled").toHTTPResponse();
		assertEquals(400, httpResponse.getStatusCode());
		JSONObject body = JSONObjectUtils.parse(httpResponse.getContent());
		assertEquals("invalid_request", body.get("error"));
		assertEquals("Tenant disabled", body.get("error_description"));

		// A TID conflict reports 409 although the unavailable-tenant case above uses the 400 of
		// invalid_request, so each exception carries its own status.
		assertEquals(409, new TIDConflictException(new TID("t1")).toHTTPResponse().getStatusCode());
		HTTPResponse conflict = new IssuerConflictException(new Issuer("https://t1.example.com")).toHTTPResponse();
		assertEquals(409, conflict.getStatusCode());
		assertEquals("The OP / AS issuer is already taken: https://t1.example.com",
			JSONObjectUtils.parse(conflict.getContent()).get("error_description"));

		// The shared error constant is left as it was
		assertEquals(400, OAuth2Error.INVALID_REQUEST.getHTTPStatusCode());
		// The exception's own error object also reports 400, agreeing with the shared constant
		// checked just above.
		assertEquals(400, new TenantUnavailableException("x").toErrorObject().getHTTPStatusCode());
	}
}
