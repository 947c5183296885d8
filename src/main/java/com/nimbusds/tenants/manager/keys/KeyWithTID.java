package com.nimbusds.tenants.manager.keys;

import com.nimbusds.tenants.manager.TID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Encodes / decodes a key with an embedded tenant ID.
 */
public class KeyWithTID {
	
	
	/**
	 * Encodes the specified key with an optional tenant ID, using ':' as
	 * separator. If the tenant ID is {@code null} and the key contains a
	 * ':' the key is prefixed with ':'.
	 *
	 * @param tenantID The tenant ID. May be {@code null} if unknown
	 * @param keyID    The key ID.
	 *
	 * @return The encoded key ID.
	 */
	public static String encode(@Nullable final TID tenantID, final String keyID) {
		if (tenantID == null) {
			// Prefixing ':' stops decode from taking the text before the key's first ':' as a
			// tenant ID. For example, key "a:b" with no tenant encodes as ":a:b" and decodes back
			// to no tenant and "a:b".
			return keyID.contains(":") ? ":" + keyID : keyID;
		}
		
		return tenantID.getValue() + ":" + keyID;
	}
	
	
	/**
	 * Decodes the specified key ID with an optional tenant ID prefix
	 * separated by ':'.
	 *
	 * @param encoded The encoded key ID, {@code null} if not specified
	 *
	 * @return The tenant ID (optional) and the key ID; {@code null} if the encoded key ID wasn't specified.
	 */
	@Nullable
	public static Pair<TID, String> decode(@Nullable final String encoded) {
		if (encoded == null) {
			return null;
		}
		// A leading ':' marks a key encoded without a tenant ID. Only the first ':' is removed, so
		// the rest of the key keeps its own colons.
		if (encoded.startsWith(":")) {
			// tenant ID unspecified / default
			return new ImmutablePair<>(null, StringUtils.substringAfter(encoded, ":"));
		}
		// A limit of 2 keeps any further ':' inside the key. For example, "t1:a:b" gives tenant
		// "t1" and key "a:b".
		final String[] s = StringUtils.split(encoded, ":", 2);
		// There is no separator, so the whole string is the key and there is no tenant.
		if (s.length == 1) {
			return new ImmutablePair<>(null, encoded);
		}
		return new ImmutablePair<>(new TID(s[0]), s[1]);
	}
	
	
	/**
	 * Prevents public instantiation.
	 */
	private KeyWithTID() {
	}
}
