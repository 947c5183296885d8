// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls, on json-smart.
package com.nimbusds.oauth2.sdk.util;

import com.nimbusds.oauth2.sdk.ParseException;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

/**
 * JSON array helper methods.
 */
public final class JSONArrayUtils {


	/**
	 * Parses a JSON array.
	 *
	 * @param s The JSON array string.
	 *
	 * @return The JSON array.
	 *
	 * @throws ParseException If the string isn't a JSON array.
	 */
	public static JSONArray parse(final String s)
		throws ParseException {

		return parse(s, JSONArray.class);
	}


	static <T> T parse(final String s, final Class<T> clazz)
		throws ParseException {

		Object value;
		try {
			value = JSONValue.parseWithException(s);
		} catch (net.minidev.json.parser.ParseException e) {
			throw new ParseException("Invalid JSON: " + e.getMessage(), e);
		}

		if (! clazz.isInstance(value)) {
			throw new ParseException("Expected a JSON " + clazz.getSimpleName());
		}

		return clazz.cast(value);
	}


	private JSONArrayUtils() {}
}
