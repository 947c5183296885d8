// Stand-in for the OAuth 2.0 SDK class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.oauth2.sdk.id;

/**
 * OpenID provider / authorisation server issuer identifier.
 */
public final class Issuer {


	/**
	 * The value.
	 */
	private final String value;


	/**
	 * Creates a new issuer.
	 *
	 * @param value The issuer value.
	 */
	public Issuer(final String value) {
		this.value = value;
	}


	/**
	 * Returns the issuer value.
	 *
	 * @return The issuer value.
	 */
	public String getValue() {
		return value;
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
		return object instanceof Issuer && value.equals(((Issuer) object).getValue());
	}
}
