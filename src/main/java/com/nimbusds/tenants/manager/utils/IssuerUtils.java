package com.nimbusds.tenants.manager.utils;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.thetransactioncompany.util.PropertyRetriever;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static methods for parsing the OAuth 2.0 / OpenID Connect authorisation
 * server issuer and issuer aliases.
 */
public class IssuerUtils {


	/**
	 * Parses the {@code op.issuer} configuration property.
	 *
	 * @param serverConfigProperties The server configuration properties,
	 *                               as loaded from file and environment
	 *                               variables. Must not be {@code null}.
	 *
	 * @return The server issuer.
	 */
	public static Issuer parseIssuer(final Properties serverConfigProperties) {

		String issuerString = serverConfigProperties.getProperty("op.issuer");

		// Throws IllegalArgumentException if op.issuer is missing, blank, not a URI, or not http
		// or https.
		return parseIssuer("op.issuer", issuerString);
	}


	/**
	 * Parses the {@code op.issuerAliases} configuration property.
	 *
	 * @param serverConfigProperties The server configuration properties,
	 *                               as loaded from file and environment
	 *                               variables. Must not be {@code null}.
	 *
	 * @return The server issuer aliases, empty set if not specified.
	 */
	public static Set<Issuer> parseIssuerAliases(final Properties serverConfigProperties) {

		PropertyRetriever pr = new PropertyRetriever(serverConfigProperties);

		// Aliases come from properties under the "op.issuerAliases." prefix. If there are none,
		// the empty default gives an empty set.
		List<String> propList = pr.getOptStringListMulti("op.issuerAliases.", Collections.emptyList());

		Set<Issuer> issuerAliases = new HashSet<>();

		for (String issuerString: propList) {
			// The wildcard key is used only to name the property family in error messages.
			issuerAliases.add(parseIssuer("op.issuerAliases.*", issuerString));
		}

		return issuerAliases;
	}


	private static Issuer parseIssuer(final String propertyKey, final String propertyValue) {

		// Rejects null, empty and whitespace-only values.
		if (StringUtils.isBlank(propertyValue)) {
			throw new IllegalArgumentException("Missing or empty " + propertyKey + " configuration property");
		}

		String trimmedPropertyValue = propertyValue.trim();
		String uriScheme;
		try {
			// A relative reference such as "a.example/path" has a null scheme and fails the check
			// below.
			uriScheme = new URI(trimmedPropertyValue).getScheme();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Invalid " + propertyKey + " configuration property: Not a valid URI: " + e.getMessage());
		}
		if (!"https".equalsIgnoreCase(uriScheme) && !"http".equalsIgnoreCase(uriScheme)) {
			throw new IllegalArgumentException("Invalid " + propertyKey + " configuration property: Not a valida URI: Scheme must be https or http");
		}

		return new Issuer(trimmedPropertyValue);
	}


	/**
	 * Parses the {@code op.issuerAliases} configuration property to
	 * determine whether any issuer is allowed as an alias.
	 *
	 * @param serverConfigProperties The server configuration properties,
	 *                               as loaded from file and environment
	 *                               variables. Must not be {@code null}.
	 *
	 * @return {@code true} if the {@code op.issuerAliases} property is
	 *         set to "*", else {@code false}.
	 */
	public static boolean parseIssuerAliasesAllowAny(final Properties serverConfigProperties) {

		// Exact match only, with no trimming, so " * " yields false. This key has no trailing dot,
		// unlike the alias list prefix.
		return "*".equals(serverConfigProperties.getProperty("op.issuerAliases"));
	}


	/**
	 * Prevents public instantiation.
	 */
	private IssuerUtils() {}
}
