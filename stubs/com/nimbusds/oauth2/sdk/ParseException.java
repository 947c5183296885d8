// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.oauth2.sdk;

/**
 * Parse exception.
 */
public class ParseException extends Exception {


	/**
	 * Creates a new parse exception.
	 *
	 * @param message The message.
	 */
	public ParseException(final String message) {
		super(message);
	}


	/**
	 * Creates a new parse exception.
	 *
	 * @param message The message.
	 * @param cause   The cause.
	 */
	public ParseException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
