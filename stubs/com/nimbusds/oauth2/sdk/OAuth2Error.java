// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.oauth2.sdk;

/**
 * Standard OAuth 2.0 errors.
 */
public final class OAuth2Error {


	/**
	 * Invalid request, HTTP 400.
	 */
	public static final ErrorObject INVALID_REQUEST = new ErrorObject("invalid_request", "Invalid request", 400);


	private OAuth2Error() {}
}
