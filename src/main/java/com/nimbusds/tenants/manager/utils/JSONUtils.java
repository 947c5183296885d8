package com.nimbusds.tenants.manager.utils;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;

import java.util.Properties;

import net.minidev.json.JSONObject;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * JSON utilities.
 */
public final class JSONUtils {
	
	
	/**
	 * Converts a {@link Properties properties} instance to a JSON object.
	 *
	 * @param props The properties. May be {@code null}.
	 *
	 * @return The JSON object representation of the properties.
	 */
	public static JSONObject toJSONObject(final @Nullable Properties props) {
		
		final JSONObject propsObj = new JSONObject();
		
		// A null input gives an empty object, not null.
		if (props == null) {
			return propsObj;
		}
		
		// stringPropertyNames includes default properties and only entries whose key and value are
		// both strings. Other entries are skipped.
		for (String propName: props.stringPropertyNames()) {
			propsObj.put(propName, props.getProperty(propName));
		}
		
		return propsObj;
	}
	
	
	/**
	 * Returns a {@link Properties} instance from the specified JSON object.
	 * Members with {@code null} values are skipped.
	 *
	 * @param jsonObject The JSON object. May be {@code null}.
	 *
	 * @return The parsed properties.
	 *
	 * @throws ParseException If a member value isn't a string.
	 */
	public static Properties parseProperties(final @Nullable JSONObject jsonObject)
		throws ParseException {
		
		Properties props = new Properties();
		
		if (jsonObject == null) {
			return props;
		}
		
		for (String propName: jsonObject.keySet()) {
			// Null members are skipped because Properties cannot hold null values.
			if (jsonObject.get(propName) != null) {
				// A non-string value such as a number throws ParseException. It is not converted
				// to a string.
				props.setProperty(propName, JSONObjectUtils.getString(jsonObject, propName));
			}
		}
		
		return props;
	}
	
	
	/**
	 * Prevents public instantiation.
	 */
	private JSONUtils() {
	}
}
