// Stand-in for the common library class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.common.contenttype;

/**
 * Content type.
 */
public final class ContentType {


	/**
	 * JSON.
	 */
	public static final ContentType APPLICATION_JSON = new ContentType();


	private ContentType() {}
}
