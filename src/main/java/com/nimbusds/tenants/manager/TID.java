package com.nimbusds.tenants.manager;

import java.util.regex.Pattern;

import net.jcip.annotations.Immutable;
import net.minidev.json.JSONAware;
import net.minidev.json.JSONValue;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Tenant ID.
 */
@Immutable
public final class TID implements JSONAware {


	/**
	 * The maximum permitted identifier length in chars.
	 */
	public static final int MAX_LENGTH = 50;


	/**
	 * Regular expression for checking valid tenant ID characters.
	 */
	public static final Pattern VALID_CHARS_PATTERN = Pattern.compile("^[a-zA-Z0-9_-]+$");


	/**
	 * The value.
	 */
	private final String value;


	/**
	 * Creates a new random 4 character tenant ID.
	 */
	public TID() {

		// Four random letters, lower-cased by the other constructor, e.g. "QXRT" is stored as
		// "qxrt".
		this(RandomStringUtils.random(4, true, false).toUpperCase());
	}


	/**
	 * Creates a new tenant ID.
	 *
	 * @param value A non-{@code null} and non-empty tenant ID with length
	 *              up to {@link #MAX_LENGTH}.
	 */
	public TID(final String value) {

		if (value == null) {
			throw new IllegalArgumentException("The TID value must not be null");
		}

		// Checks run in order: blank, longer than 50 chars, then any char other than letters,
		// digits, '_' and '-'.
		if (value.trim().isEmpty()) {
			throw new IllegalArgumentException("The TID value must not be empty");
		}

		if (value.length() > MAX_LENGTH) {
			throw new IllegalArgumentException("The TID length must not exceed " + MAX_LENGTH + " characters");
		}

		if (! VALID_CHARS_PATTERN.matcher(value).matches()) {
			throw new IllegalArgumentException("The TID contains illegal characters");
		}

		// Stored lower case, so "Tenant_A" and "tenant_a" are the same ID and hashCode agrees with
		// the case-insensitive equals.
		this.value = value.toLowerCase();
	}


	/**
	 * Returns the tenant ID value.
	 *
	 * @return The tenant ID value, lower case.
	 */
	public String getValue() {
		return value;
	}


	@Override
	public String toJSONString() {
		// The pattern admits no char that needs escaping, so this is the value in quotes.
		return "\"" + JSONValue.escape(value) + "\"";
	}


	@Override
	public String toString() {
		return value;
	}


	@Override
	public int hashCode() {
		return value.hashCode();
	}


	@Override
	public boolean equals(final Object object) {
		return object instanceof TID && toString().equalsIgnoreCase(object.toString());
	}
}
