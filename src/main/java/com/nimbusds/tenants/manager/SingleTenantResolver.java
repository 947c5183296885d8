/*
 * Resolves the tenant context in a deployment with one configured tenant. The constructor accepts
 * only a single-tenant context and reads its issuer up front, so a bad configuration fails at
 * construction. Resolution returns that context if no issuer is given or the issuer matches,
 * returns a copy switched to an allowed alias, and otherwise throws. A tenant ID given without an
 * issuer is never accepted.
 */
package com.nimbusds.tenants.manager;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.spi.events.TenantEventListenerRegistry;

import java.net.URI;
import java.net.URISyntaxException;

import net.jcip.annotations.ThreadSafe;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Single-tenant resolver.
 *
 * <p>This class is thread-safe.
 */
@ThreadSafe
public class SingleTenantResolver
	implements TenantResolver, TenantEventListenerRegistry {
	
	
	/**
	 * The single-tenant context.
	 */
	private final TenantContext ctx;
	
	
	/**
	 * Creates a new single-tenant resolver.
	 *
	 * @param tenantCtx The single-tenant context. Must not be
	 *                  {@code null}.
	 */
	public SingleTenantResolver(final TenantContext tenantCtx) {
		
		if (! tenantCtx.isSingleTenantDeployment()) {
			throw new IllegalArgumentException("Not a single-tenant context");
		}
		
		// Check that the config is complete, fail fast
		tenantCtx.getIssuer();
		ctx = tenantCtx;
	}
	
	
	@Override
	public boolean isForSingleTenantDeployment() {
		
		return true;
	}
	
	
	@Override
	public boolean isForMultiTenantDeployment() {
		
		return false;
	}
	
	
	@Override
	public TenantContext resolveTenantContext(@Nullable final String issuerString,
						  @Nullable final String tenantIDString)
		throws TenantUnavailableException {
		
		// With neither argument given, the configured context is the default.
		if (issuerString == null && tenantIDString == null) {
			return ctx;
		}
		
		if (issuerString != null) {
			
			try {
				// The URI is built only to check the syntax, and the result is discarded.
				new URI(issuerString);
			} catch (URISyntaxException e) {
				throw new TenantUnavailableException("Invalid issuer or issuer alias");
			}
			
			Issuer issuer = new Issuer(issuerString.trim());
			
			// An exact match returns the shared context itself. An alias match returns a new
			// tenant with copied properties and attributes, so the shared context keeps its
			// issuer.
			if (ctx.getIssuer().equals(issuer)) {
				return ctx;
			} else if (ctx.getIssuerAliases().isAllowed(issuer)) {
				return Tenant.switchToIssuerAlias(ctx, issuer);
			} else {
				throw new TenantUnavailableException(
					"Invalid issuer or issuer alias for tenant: " +
					"Issuer: "               + issuerString + ' ' +
					"Tenant-ID: "            + tenantIDString);
			}
		}
		
		// Reached only when a tenant ID is given without an issuer, because tenant IDs are not
		// resolved here.
		throw new TenantUnavailableException(
			"Invalid tenant: " +
			"Issuer: "      + issuerString + ' ' +
			"Tenant-ID: "   + tenantIDString);
	}
}
