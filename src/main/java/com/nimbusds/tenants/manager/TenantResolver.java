package com.nimbusds.tenants.manager;

import com.nimbusds.oauth2.sdk.id.Issuer;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Tenant resolver interface.
 */
public interface TenantResolver {


	/**
	 * Returns {@code true} if this tenant resolver is for a single-tenant
	 * deployment ({@link TenantContext#isSingleTenantDeployment()}).
	 *
	 * @return {@code true} if this tenant resolver is for a single-tenant
	 *         deployment, else {@code false}.
	 */
	boolean isForSingleTenantDeployment();


	/**
	 * Returns {@code true} if this tenant resolver is for a multi-tenant
	 * deployment ({@link TenantContext#isMultiTenantDeployment()}).
	 *
	 * @return {@code true} if this tenant resolver is for a multi-tenant
	 *         deployment, else {@code false}.
	 */
	boolean isForMultiTenantDeployment();


	/**
	 * Resolves the specified tenant context.
	 *
	 * <p>In a single-tenant deployment the tenant context will match
	 * either the specified OpenID Connect issuer, an configured alias or
	 * if the issuer is {@code null} the single configured tenant context.
	 *
	 * <p>In a multi-tenant deployment the tenant context will match the
	 * specified OpenID Connect issuer and / or tenant ID.
	 *
	 * @param issuer   The OpenID Connect issuer, {@code null} if not
	 *                 specified.
	 * @param tenantID The tenant ID, {@code null} if not specified.
	 *
	 * @return The tenant context.
	 *
	 * @throws TenantUnavailableException If tenant not found or disabled.
	 */
	default TenantContext resolveTenantContext(@Nullable final Issuer issuer,
						   @Nullable final TID tenantID)
		throws TenantUnavailableException {

		// Null values pass through as null strings, so implementations only need the string
		// overload. Single-tenant and multi-tenant resolvers then apply their own rules to absent
		// values.
		return resolveTenantContext(
			issuer != null ? issuer.getValue() : null,
			tenantID != null ? tenantID.getValue() : null
		);
	}


	/**
	 * Resolves the specified tenant context.
	 *
	 * <p>In a single-tenant deployment the tenant context will match
	 * either the specified OpenID Connect issuer, an configured alias or
	 * if the issuer is {@code null} the single configured tenant context.
	 *
	 * <p>In a multi-tenant deployment the tenant context will match the
	 * specified OpenID Connect issuer and / or tenant ID.
	 *
	 * @param issuerString   The OpenID Connect issuer, {@code null} if
	 *                       not specified.
	 * @param tenantIDString The tenant ID, {@code null} if not
	 *                       specified.
	 *
	 * @return The tenant context.
	 *
	 * @throws TenantUnavailableException If tenant not found or disabled
	 */
	TenantContext resolveTenantContext(@Nullable final String issuerString,
					   @Nullable final String tenantIDString)
		throws TenantUnavailableException;
}
