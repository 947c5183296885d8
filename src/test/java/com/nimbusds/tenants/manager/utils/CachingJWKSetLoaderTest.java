/*
 * Checks JWK set loading through the key store attribute. The OP and federation sets come from the
 * store's get for Context.OP and the other context. A set cached for one context replaces what
 * later loads of that context return, without touching the other.
 */
package com.nimbusds.tenants.manager.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.keystore.Context;
import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.Tenant;

import org.junit.jupiter.api.Test;

public class CachingJWKSetLoaderTest {


	@Test
	public void testLoadAndCache() {

		JWKSet opSet = new JWKSet();
		JWKSet fedSet = new JWKSet();
		Tenant tenant = new Tenant(new Issuer("https://c2id.example.com"));
		// The store returns opSet for Context.OP and fedSet for any other context.
		tenant.setAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME,
			(ReadOnlyKeyStore) (ctx, tenantCtx) -> Context.OP.equals(ctx) ? opSet : fedSet);
		assertSame(opSet, CachingJWKSetLoader.loadForOP(tenant));
		assertSame(fedSet, CachingJWKSetLoader.loadForFederation(tenant));

		// Caching a new OP set changes OP loads only; the federation load still gives fedSet.
		JWKSet newOPSet = new JWKSet();
		CachingJWKSetLoader.cacheForOP(newOPSet, tenant);
		assertSame(newOPSet, CachingJWKSetLoader.loadForOP(tenant));
		assertSame(fedSet, CachingJWKSetLoader.loadForFederation(tenant));

		JWKSet newFedSet = new JWKSet();
		CachingJWKSetLoader.cacheForFederation(newFedSet, tenant);
		assertSame(newOPSet, CachingJWKSetLoader.loadForOP(tenant));
		assertSame(newFedSet, CachingJWKSetLoader.loadForFederation(tenant));
	}


	@Test
	public void testMissingKeyStoreOrSet() {

		Tenant tenant = new Tenant(new Issuer("https://c2id.example.com"));
		// Without the key store attribute, the load fails with a RuntimeException.
		assertThrows(RuntimeException.class, () -> CachingJWKSetLoader.loadForOP(tenant));

		// A cached OP set does not help the federation load, which still needs the key store and
		// fails.
		CachingJWKSetLoader.cacheForOP(new JWKSet(), tenant);
		assertThrows(RuntimeException.class, () -> CachingJWKSetLoader.loadForFederation(tenant));
	}
}
