package com.nimbusds.tenants.manager.utils;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.keystore.Context;
import com.nimbusds.keystore.KeyStore;
import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.tenants.manager.Loggers;
import com.nimbusds.tenants.manager.TenantContext;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * JWK set loader with cache.
 */
public class CachingJWKSetLoader {


	/**
	 * The tenant context attribute that holds the key store. It is keyed by the KeyStore class
	 * name but always read back as a ReadOnlyKeyStore.
	 */
	public static final String KEY_STORE_ATTRIBUTE_NAME = KeyStore.class.getName();


	/**
	 * Caches the specified JWK set for {@link Context#OP OpenID Provider}
	 * operations.
	 *
	 * @param jwkSet    The OpenID Provider JWK set.
	 * @param tenantCtx The tenant context.
	 */
	public static void cacheForOP(final JWKSet jwkSet, final TenantContext tenantCtx) {

		// Retain federation JWK set
		final ReadOnlyKeyStore keyStore = tenantCtx.getAttribute(KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class);

		// Replaces the stored key store. The OP context is served from the given set and the
		// federation context goes to the store captured above. Any other context gets null. Each
		// call wraps the previous store again, so repeated calls nest.
		tenantCtx.setAttribute(KEY_STORE_ATTRIBUTE_NAME, new ReadOnlyKeyStore() {
			@Override
			public @Nullable JWKSet get(final Context ctx, final TenantContext tenantCtx) {
				if (Context.OP.equals(ctx)) {
					return jwkSet;
				} else if (Context.FEDERATION.equals(ctx)) {
					if (keyStore != null) {
						return keyStore.get(ctx, tenantCtx);
					}
				}

				return null;
			}
		});
	}


	/**
	 * Caches the specified JWK set for {@link Context#FEDERATION federation}
	 * operations.
	 *
	 * @param jwkSet    The federation JWK set.
	 * @param tenantCtx The tenant context.
	 */
	public static void cacheForFederation(final JWKSet jwkSet, final TenantContext tenantCtx) {

		// Retain OP JWK set
		final ReadOnlyKeyStore keyStore = tenantCtx.getAttribute(KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class);

		// The mirror of cacheForOP: federation is served from the given set and OP goes to the
		// store captured above. Any other context gets null.
		tenantCtx.setAttribute(KEY_STORE_ATTRIBUTE_NAME, new ReadOnlyKeyStore() {
			@Override
			public @Nullable JWKSet get(final Context ctx, final TenantContext tenantCtx) {
				if (Context.FEDERATION.equals(ctx)) {
					return jwkSet;
				} else if (Context.OP.equals(ctx)) {
					if (keyStore != null) {
						return keyStore.get(ctx, tenantCtx);
					}
				}

				return null;
			}
		});
	}


	/**
	 * Loads the JWK set for {@link Context#OP OpenID Provider} operations.
	 *
	 * @param tenantCtx The tenant context.
	 *
	 * @return The OpenID Provider JWK set.
	 */
	public static JWKSet loadForOP(final TenantContext tenantCtx) {

		return loadFromKeyStore(Context.OP, tenantCtx);
	}


	/**
	 * Loads the JWK set for {@link Context#FEDERATION federation}
	 * operations.
	 *
	 * @param tenantCtx The tenant context.
	 *
	 * @return The federation JWK set.
	 */
	public static JWKSet loadForFederation(final TenantContext tenantCtx) {

		return loadFromKeyStore(Context.FEDERATION, tenantCtx);
	}


	private static JWKSet loadFromKeyStore(final Context jwkSetCtx, final TenantContext tenantCtx) {

		final ReadOnlyKeyStore keyStore = tenantCtx.getAttribute(KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class);

		// A tenant whose key store was never set is treated as an error rather than returning
		// null.
		if (keyStore == null) {
			String msg = "Key store not found in tenant context: tid=" + tenantCtx.getTenantID();
			Loggers.MAIN.error("[TR0201] {}", msg);
			throw new RuntimeException(msg);
		}

		JWKSet jwkSet = keyStore.get(jwkSetCtx, tenantCtx);

		// Null means nothing is held for this context. For example, cacheForOP alone with no
		// earlier store leaves the federation context empty.
		if (jwkSet == null) {
			String msg = jwkSetCtx.name() + " JWK set not found in key store: tid=" + tenantCtx.getTenantID();
			Loggers.MAIN.error("[TR0202] {}", msg);
			throw new RuntimeException(msg);
		}

		return jwkSet;
	}


	/**
	 * Prevents public instantiation.
	 */
	private CachingJWKSetLoader() {}
}
