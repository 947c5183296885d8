// Stand-in for the host's key store interface of the same name, not taken here; written from
// this project's calls.
package com.nimbusds.keystore;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.tenants.manager.TenantContext;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Read-only JWK key store.
 */
public interface ReadOnlyKeyStore {


	/**
	 * Gets the JWK set for the specified context and tenant.
	 *
	 * @param ctx       The key store context.
	 * @param tenantCtx The tenant context.
	 *
	 * @return The JWK set, {@code null} if none.
	 */
	@Nullable JWKSet get(final Context ctx, final TenantContext tenantCtx);
}
