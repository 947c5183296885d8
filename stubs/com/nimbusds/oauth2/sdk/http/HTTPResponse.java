// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.oauth2.sdk.http;

import com.nimbusds.common.contenttype.ContentType;

/**
 * HTTP response message.
 */
public class HTTPResponse {


	private final int statusCode;


	private ContentType contentType;


	private String content;


	/**
	 * Creates a new HTTP response.
	 *
	 * @param statusCode The HTTP status code.
	 */
	public HTTPResponse(final int statusCode) {
		this.statusCode = statusCode;
	}


	/**
	 * Sets the entity content type.
	 *
	 * @param contentType The content type.
	 */
	public void setEntityContentType(final ContentType contentType) {
		this.contentType = contentType;
	}


	/**
	 * Sets the content.
	 *
	 * @param content The content.
	 */
	public void setContent(final String content) {
		this.content = content;
	}


	/**
	 * Returns the HTTP status code.
	 *
	 * @return The HTTP status code.
	 */
	public int getStatusCode() {
		return statusCode;
	}


	/**
	 * Returns the content.
	 *
	 * @return The content.
	 */
	public String getContent() {
		return content;
	}
}
