package com.nimbusds.tenants.manager;

import com.nimbusds.oauth2.sdk.id.Issuer;

import java.util.Properties;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Tenant context.
 */
public interface TenantContext {


	/**
	 * Returns {@code true} if this tenant context is for a single-tenant
	 * deployment.
	 *
	 * @return {@code true} for a single-tenant deployment.
	 */
	boolean isSingleTenantDeployment();


	/**
	 * Returns {@code true} if this tenant context is for a multi-tenant
	 * deployment.
	 *
	 * @return {@code true} for a multi-tenant deployment.
	 */
	boolean isMultiTenantDeployment();


	/**
	 * Returns the enabled flag for this tenant.
	 *
	 * @return The enabled flag.
	 */
	boolean isEnabled();


	/**
	 * Returns the issuer for this tenant context.
	 *
	 * @return The tenant's issuer.
	 */
	Issuer getIssuer();


	/**
	 * Returns the issuer aliases (optional) for this tenant context.
	 *
	 * @return The tenant's issuer aliases, none if not configured.
	 */
	IssuerAliases getIssuerAliases();


	/**
	 * Returns the tenant ID for this tenant context.
	 *
	 * @return The tenant ID, {@code null} if single-tenant deployment.
	 */
	@Nullable TID getTenantID();


	/**
	 * Gets the tenant deployment properties.
	 *
	 * @return The tenant deployment properties.
	 */
	Properties getTenantProperties();


	/**
	 * Returns the attribute for the specified name.
	 *
	 * @param name  The attribute name. Must not be {@code null}.
	 * @param clazz The expected class of the attribute, must match or
	 *              assignable from the attribute class, else a
	 *              {@link ClassCastException} is thrown. Must not be
	 *              {@code null}.
	 * @param <T>   The generic type.
	 *
	 * @return The attribute value matching the class type, {@code null}
	 * if not specified.
	 */
	<T> T getAttribute(final String name, final Class<T> clazz);


	/**
	 * Returns the attribute names.
	 *
	 * @return The attribute names, empty set if none.
	 */
	Set<String> getAttributeNames();


	/**
	 * Sets (adds or replaces) the specified attribute.
	 *
	 * @param name  The attribute name. Must not be {@code null}.
	 * @param value The attribute value, to remove the attribute pass
	 *              {@code null}.
	 */
	void setAttribute(final String name, final Object value);
}
