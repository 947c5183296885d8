package com.nimbusds.tenants.manager.spi;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.TID;
import com.nimbusds.tenants.manager.Tenant;
import com.nimbusds.tenants.manager.spi.events.TenantEventListenerRegistry;

import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Registry of all tenants for a multi-tenant deployment.
 */
public interface TenantRegistry extends TenantEventListenerRegistry {


	/**
	 * Initialises the tenant registry.
	 *
	 * @param initContext The initialisation context. Must not be
	 *                    {@code null}.
	 */
	void init(final InitContext initContext);


	/**
	 * Adds the specified tenant to the registry.
	 *
	 * @param tenant The tenant. Must not be {@code null}.
	 *
	 * @throws TIDConflictException    If a tenant exists with the same ID.
	 * @throws IssuerConflictException If a tenant exists with the same
	 *                                 OpenID provider / authorisation
	 *                                 server issuer.
	 */
	void put(final Tenant tenant)
		throws TIDConflictException, IssuerConflictException;


	/**
	 * Gets the tenant with the specified ID.
	 *
	 * @param tenantID The tenant ID.
	 *
	 * @return The matching tenant, {@code null} if not found.
	 */
	@Nullable
	Tenant getTenant(final TID tenantID);


	/**
	 * Gets the tenant with the specified OpenID provider / authorisation
	 * server issuer.
	 *
	 * @param op The OP / AS issuer.
	 *
	 * @return The matching tenant, {@code null} if not found.
	 */
	@Nullable
	Tenant getTenant(final Issuer op);


	/**
	 * Gets the tenant with the specified ID and / or OpenID provider /
	 * authorisation server issuer. If both are specified the issuer
	 * must be the tenant's issuer or one of its allowed aliases, in which
	 * case the tenant is switched to the alias.
	 *
	 * @param tenantID The tenant ID, {@code null} if not specified.
	 * @param op       The OP / AS issuer, {@code null} if not specified.
	 *
	 * @return The matching tenant, {@code null} if not found.
	 */
	@Nullable
	default Tenant getTenant(final @Nullable TID tenantID, final @Nullable Issuer op) {

		if (tenantID == null) {
			return op != null ? getTenant(op) : null;
		}

		Tenant tenant = getTenant(tenantID);

		if (tenant == null || op == null || tenant.getIssuer().equals(op)) {
			return tenant;
		}

		return tenant.getIssuerAliases().isAllowed(op) ? Tenant.switchToIssuerAlias(tenant, op) : null;
	}


	/**
	 * Iterates all tenants in the registry.
	 *
	 * @param consumer The tenant consumer.
	 */
	void getTenants(final Consumer<Tenant> consumer);


	/**
	 * Returns the number of tenants in the registry.
	 *
	 * @return The tenant count.
	 */
	int getTenantCount();


	/**
	 * Updates the specified tenant in the registry. Expects that a tenant
	 * exists with the same ID.
	 *
	 * @param tenant The tenant; must not be {@code null}.
	 *
	 * @return {@code true} If the update was successful, else
	 *         {@code false}.
	 *
	 * @throws IssuerConflictException If a tenant exists with the same
	 *                                 OpenID provider / authorisation
	 *                                 server issuer.
	 */
	boolean replace(final Tenant tenant)
		throws IssuerConflictException;


	/**
	 * Removes the specified tenant from the registry.
	 *
	 * @param tenantID The tenant ID.
	 *
	 * @return The removed tenant, {@code null} if not found.
	 */
	@Nullable
	Tenant remove(final TID tenantID);


	/**
	 * Shuts down the tenant registry.
	 */
	void shutdown();
}
