// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.oauth2.sdk;

import net.minidev.json.JSONObject;

/**
 * Immutable OAuth 2.0 error: code, description and HTTP status code.
 */
public final class ErrorObject {


	private final String code;


	private final String description;


	private final int httpStatusCode;


	/**
	 * Creates a new error object.
	 *
	 * @param code           The error code.
	 * @param description    The error description.
	 * @param httpStatusCode The HTTP status code.
	 */
	public ErrorObject(final String code, final String description, final int httpStatusCode) {
		this.code = code;
		this.description = description;
		this.httpStatusCode = httpStatusCode;
	}


	/**
	 * Returns a copy of this error object with the specified description.
	 *
	 * @param description The error description.
	 *
	 * @return The new error object.
	 */
	public ErrorObject setDescription(final String description) {
		return new ErrorObject(code, description, httpStatusCode);
	}


	/**
	 * Returns a copy of this error object with the specified HTTP status
	 * code.
	 *
	 * @param httpStatusCode The HTTP status code.
	 *
	 * @return The new error object.
	 */
	public ErrorObject setHTTPStatusCode(final int httpStatusCode) {
		return new ErrorObject(code, description, httpStatusCode);
	}


	/**
	 * Returns the HTTP status code.
	 *
	 * @return The HTTP status code.
	 */
	public int getHTTPStatusCode() {
		return httpStatusCode;
	}


	/**
	 * Returns the JSON object with the error code and description.
	 *
	 * @return The JSON object.
	 */
	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		o.put("error", code);
		o.put("error_description", description);
		return o;
	}
}
