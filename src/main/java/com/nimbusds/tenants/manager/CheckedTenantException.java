package com.nimbusds.tenants.manager;

import com.nimbusds.common.contenttype.ContentType;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;

/**
 * Checked tenant exception.
 *
 * <p>Subclasses must provide a cause message, which should be exposed to
 * clients.
 */
public abstract class CheckedTenantException
	extends Exception {


	/**
	 * Creates a new checked tenant exception.
	 *
	 * @param message The cause message, to be exposed to clients.
	 */
	protected CheckedTenantException(final String message) {
		super(message);
	}
	
	
	/**
	 * Returns the corresponding OAuth 2.0 error object.
	 *
	 * @return The OAuth 2.0 error object.
	 */
	public ErrorObject toErrorObject() {
		// Subclasses may override this. By default every tenant failure maps to invalid_request,
		// whose HTTP status is 400, with the message as the error description.
		return OAuth2Error.INVALID_REQUEST.setDescription(getMessage());
	}
	
	
	/**
	 * Returns the corresponding HTTP response message.
	 *
	 * @return The corresponding HTTP response message.
	 */
	public HTTPResponse toHTTPResponse() {
		ErrorObject errorObject = toErrorObject();
		// The status comes from the error object, so overriding toErrorObject also changes the
		// response code.
		HTTPResponse httpResponse = new HTTPResponse(errorObject.getHTTPStatusCode());
		httpResponse.setEntityContentType(ContentType.APPLICATION_JSON);
		httpResponse.setContent(errorObject.toJSONObject().toJSONString());
		return httpResponse;
	}
}
