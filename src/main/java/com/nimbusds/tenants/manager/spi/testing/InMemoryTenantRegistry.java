/*
 * Keeps tenants in a map keyed by tenant ID, plus an issuer-to-ID index that is filled lazily and
 * used only to speed up issuer lookups. Every method except init and shutdown is synchronized on
 * the instance, so put and replace can call getTenant(Issuer) while already holding the lock. Both
 * run their issuer conflict checks through that lookup.
 */
package com.nimbusds.tenants.manager.spi.testing;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.TID;
import com.nimbusds.tenants.manager.Tenant;
import com.nimbusds.tenants.manager.spi.InitContext;
import com.nimbusds.tenants.manager.spi.IssuerConflictException;
import com.nimbusds.tenants.manager.spi.TIDConflictException;
import com.nimbusds.tenants.manager.spi.TenantRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.jcip.annotations.ThreadSafe;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * In-memory implementation of the tenant registry. Intended for unit testing.
 */
@ThreadSafe
public class InMemoryTenantRegistry implements TenantRegistry {
	
	
	/**
	 * The tenant configurations, by tenant ID.
	 */
	private final Map<TID, Tenant> tenants = new HashMap<>();
	
	
	/**
	 * The tenant IDs, keyed by OP / AS issuer.
	 */
	private Map<Issuer, TID> issuerIndex = new HashMap<>();
	
	
	@Override
	public void init(final InitContext initContext) {
		// NOP
	}

	
	@Override
	public synchronized void put(final Tenant tenant)
		throws TIDConflictException, IssuerConflictException {
		
		// The issuer is checked before the ID, so a duplicate issuer is reported even when the ID
		// is also taken; nothing is stored if either check fails.
		if (getTenant(tenant.getIssuer()) != null) {
			throw new IssuerConflictException(tenant.getIssuer());
		}
		
		// putIfAbsent stores the tenant only when its ID is free, otherwise it returns the
		// existing tenant.
		if (tenants.putIfAbsent(tenant.getTenantID(), tenant) != null) {
			throw new TIDConflictException(tenant.getTenantID());
		}
	}
	
	
	@Override
	public synchronized @Nullable Tenant getTenant(final TID tenantID) {
		return tenants.get(tenantID);
	}
	
	
	@Override
	public synchronized @Nullable Tenant getTenant(final Issuer op) {
		
		// Index entries are never removed, so a hit may point to a removed tenant or to one whose
		// issuer has changed; both cases fall through to the full scan.
		final TID cachedTenantID = issuerIndex.get(op);
		
		if (cachedTenantID != null) {
			
			// Cache hit
			final Tenant tenant = tenants.get(cachedTenantID);
			
			// Check for stale cache
			if (tenant != null && tenant.getIssuer().equals(op)) {
				return tenant;
			}
		}
		
		// Cache miss, iterate all tenant configs
		for (Map.Entry<TID, Tenant> en : tenants.entrySet()) {
			// The scan is linear in the tenant count, and its first match is written back to the
			// index.
			if (op.equals(en.getValue().getIssuer())) {
				// Match, update the index
				issuerIndex.put(op, en.getKey());
				return en.getValue();
			}
		}
		
		// No match
		return null;
	}
	
	
	@Override
	public synchronized void getTenants(final Consumer<Tenant> consumer) {
		
		final Set<TID> outputTIDs = new HashSet<>();
		
		tenants.forEach((tid, tenant) -> {
			if (! outputTIDs.contains(tid)) {
				consumer.accept(tenant);
				outputTIDs.add(tid);
			}
		});
	}
	
	
	@Override
	public synchronized int getTenantCount() {
		return tenants.size();
	}
	
	
	@Override
	public synchronized boolean replace(final Tenant tenant)
		throws IssuerConflictException {
		
		// A tenant that keeps its own issuer finds itself here and passes; only a different tenant
		// with that issuer conflicts.
		Tenant existingTenantForIssuer = getTenant(tenant.getIssuer());
		if (existingTenantForIssuer != null &&
			! existingTenantForIssuer.getTenantID().equals(tenant.getTenantID())) {
			throw new IssuerConflictException(tenant.getIssuer());
		}
		
		// Map.replace stores only under an existing ID, so for an unknown tenant it returns false
		// and adds nothing.
		return tenants.replace(tenant.getTenantID(), tenant) != null;
	}
	
	
	@Override
	public synchronized @Nullable Tenant remove(final TID tenantID) {
		return tenants.remove(tenantID);
	}
	
	
	/**
	 * Clears the entire tenant registry.
	 */
	public synchronized void clear() {
		tenants.clear();
	}
	
	
	@Override
	public void shutdown() {
		// NOP
	}
}
