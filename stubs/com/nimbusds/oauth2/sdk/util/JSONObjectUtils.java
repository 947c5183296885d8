// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls, on json-smart.
package com.nimbusds.oauth2.sdk.util;

import com.nimbusds.oauth2.sdk.ParseException;

import net.minidev.json.JSONObject;

/**
 * JSON object helper methods.
 */
public final class JSONObjectUtils {


	/**
	 * Parses a JSON object.
	 *
	 * @param s The JSON object string.
	 *
	 * @return The JSON object.
	 *
	 * @throws ParseException If the string isn't a JSON object.
	 */
	public static JSONObject parse(final String s)
		throws ParseException {

		return JSONArrayUtils.parse(s, JSONObject.class);
	}


	/**
	 * Gets a boolean member.
	 *
	 * @param o   The JSON object.
	 * @param key The member name.
	 * @param def The default if the member is missing or {@code null}.
	 *
	 * @return The member value.
	 *
	 * @throws ParseException If the member isn't a boolean.
	 */
	public static boolean getBoolean(final JSONObject o, final String key, final boolean def)
		throws ParseException {

		return o.get(key) != null ? get(o, key, Boolean.class) : def;
	}


	/**
	 * Gets a JSON object member.
	 *
	 * @param o   The JSON object.
	 * @param key The member name.
	 *
	 * @return The member value.
	 *
	 * @throws ParseException If the member is missing or isn't a JSON
	 *                        object.
	 */
	public static JSONObject getJSONObject(final JSONObject o, final String key)
		throws ParseException {

		return get(o, key, JSONObject.class);
	}


	/**
	 * Gets a JSON object member.
	 *
	 * @param o   The JSON object.
	 * @param key The member name.
	 * @param def The default if the member is missing or {@code null}.
	 *
	 * @return The member value.
	 *
	 * @throws ParseException If the member isn't a JSON object.
	 */
	public static JSONObject getJSONObject(final JSONObject o, final String key, final JSONObject def)
		throws ParseException {

		return o.get(key) != null ? get(o, key, JSONObject.class) : def;
	}


	/**
	 * Gets a string member.
	 *
	 * @param o   The JSON object.
	 * @param key The member name.
	 *
	 * @return The member value.
	 *
	 * @throws ParseException If the member is missing or isn't a string.
	 */
	public static String getString(final JSONObject o, final String key)
		throws ParseException {

		return get(o, key, String.class);
	}


	private static <T> T get(final JSONObject o, final String key, final Class<T> clazz)
		throws ParseException {

		Object value = o.get(key);

		if (value == null) {
			throw new ParseException("Missing JSON object member with key " + key);
		}

		if (! clazz.isInstance(value)) {
			throw new ParseException("Unexpected type of JSON object member with key " + key);
		}

		return clazz.cast(value);
	}


	private JSONObjectUtils() {}
}
