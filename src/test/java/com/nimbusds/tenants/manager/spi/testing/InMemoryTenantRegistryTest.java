/*
 * Checks the in-memory registry. Tenants are found by TID or issuer, replace swaps a tenant with
 * the same TID and drops its old issuer, and remove and clear empty both lookups. Duplicate TIDs
 * or issuers are refused without changing the contents, and a writer thread adding tenants while
 * the main thread reads checks that every tenant is present at the end.
 */
package com.nimbusds.tenants.manager.spi.testing;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.TID;
import com.nimbusds.tenants.manager.Tenant;
import com.nimbusds.tenants.manager.spi.IssuerConflictException;
import com.nimbusds.tenants.manager.spi.TIDConflictException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class InMemoryTenantRegistryTest {


	/**
	 * Each tenant is multi-tenant, with the given TID and op.issuer only.
	 */
	private static Tenant tenant(final String tid, final String issuer) {
		Properties props = new Properties();
		props.setProperty("op.issuer", issuer);
		return new Tenant(new TID(tid), props);
	}


	private final InMemoryTenantRegistry registry = new InMemoryTenantRegistry();


	private final Tenant t1 = tenant("t1", "https://t1.example.com");


	/**
	 * Runs before each test on a fresh registry, which then holds t1 and t2.
	 */
	@BeforeEach
	public void putTenants()
		throws Exception {

		registry.put(t1);
		registry.put(tenant("t2", "https://t2.example.com"));
	}


	@Test
	public void testLifecycle()
		throws Exception {

		assertEquals(2, registry.getTenantCount());
		assertSame(t1, registry.getTenant(new TID("t1")));
		assertSame(t1, registry.getTenant(new Issuer("https://t1.example.com")));
		List<Tenant> all = new ArrayList<>();
		registry.getTenants(all::add);
		assertEquals(2, all.size());

		// Replacing t1 with a new issuer moves the issuer index: the new issuer finds it and the
		// old one no longer does.
		Tenant t1b = tenant("t1", "https://t1b.example.com");
		assertTrue(registry.replace(t1b));
		assertSame(t1b, registry.getTenant(new Issuer("https://t1b.example.com")));
		assertNull(registry.getTenant(new Issuer("https://t1.example.com")));
		// replace only updates an existing TID; for an unknown TID it returns false and adds
		// nothing.
		assertFalse(registry.replace(tenant("t3", "https://t3.example.com")));
		assertNull(registry.getTenant(new TID("t3")));

		// remove returns the removed tenant, and null once the TID is already gone.
		assertSame(t1b, registry.remove(new TID("t1")));
		assertNull(registry.getTenant(new Issuer("https://t1b.example.com")));
		assertNull(registry.remove(new TID("t1")));

		registry.clear();
		assertEquals(0, registry.getTenantCount());
		assertNull(registry.getTenant(new Issuer("https://t2.example.com")));
	}


	@Test
	public void testConflicts() {

		// A new tenant with a taken TID or a taken issuer, or a replacement that takes another
		// tenant's issuer, fails with the matching conflict exception.
		assertThrows(TIDConflictException.class, () -> registry.put(tenant("t1", "https://t3.example.com")));
		assertThrows(IssuerConflictException.class, () -> registry.put(tenant("t3", "https://t1.example.com")));
		assertThrows(IssuerConflictException.class, () -> registry.replace(tenant("t2", "https://t1.example.com")));
		// The failed calls leave t1 in place and add no t3.
		assertSame(t1, registry.getTenant(new TID("t1")));
		assertNull(registry.getTenant(new TID("t3")));
	}


	@Test
	public void testConcurrentPutAndRead()
		throws Exception {

		// Adds t3 to t1999, which is 1997 tenants, so with t1 and t2 the count ends at 1999.
		Thread writer = new Thread(() -> {
			for (int i = 3; i < 2000; i++) {
				try {
					registry.put(tenant("t" + i, "https://t" + i + ".example.com"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		writer.start();
		// Reads go on until the writer ends, so iteration and issuer lookup run during puts. An
		// exception in this thread fails the test, and a failed put shows as a lower count below.
		while (writer.isAlive()) {
			registry.getTenants(tenant -> {});
			registry.getTenant(new Issuer("https://t1999.example.com"));
		}
		assertEquals(1999, registry.getTenantCount());
	}
}
