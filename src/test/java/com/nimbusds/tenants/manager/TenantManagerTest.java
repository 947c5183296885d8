/*
 * Checks the tenant manager in both modes. Built from a key store alone, it serves one tenant
 * whose settings are filled in after resolving. Built with a registry, it looks tenants up by
 * issuer, TID or both. In either mode it attaches the key store to each resolved context and
 * switches to issuer aliases without changing the stored tenant. The tests also cover registry
 * loading under system properties, the static multi-tenant flag, registry init and shutdown, and
 * listener forwarding.
 */
package com.nimbusds.tenants.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.spi.InitContext;
import com.nimbusds.tenants.manager.spi.TenantRegistry;
import com.nimbusds.tenants.manager.spi.events.TenantRemovedEventListener;
import com.nimbusds.tenants.manager.spi.testing.InMemoryTenantRegistry;
import com.nimbusds.tenants.manager.utils.CachingJWKSetLoader;

import java.util.Properties;

import org.infinispan.manager.DefaultCacheManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class TenantManagerTest {


	/**
	 * Returns a fresh empty set on every call; the tests only check that this same key store
	 * object ends up attached to resolved contexts.
	 */
	private final ReadOnlyKeyStore keyStore = (ctx, tenantCtx) -> new JWKSet();


	/**
	 * Registry that records its initialisation, shutdown and listeners.
	 */
	private static class RecordingRegistry extends InMemoryTenantRegistry {

		InitContext initContext;

		boolean shutDown;

		TenantRemovedEventListener listener;

		@Override
		public void init(final InitContext initContext) {
			this.initContext = initContext;
		}

		@Override
		public void shutdown() {
			shutDown = true;
		}

		@Override
		public void register(final TenantRemovedEventListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean unregister(final TenantRemovedEventListener listener) {
			// Reports success only for the very listener instance last registered, so the test can
			// tell whether the manager forwarded the call.
			return listener == this.listener;
		}
	}


	/**
	 * Builds a tenant with the given enabled flag, TID, issuer and a single issuer alias under
	 * op.issuerAliases.1.
	 */
	private static Tenant tenant(final boolean enabled, final String tid, final String issuer, final String alias) {
		Properties props = new Properties();
		props.setProperty("op.issuer", issuer);
		props.setProperty("op.issuerAliases.1", alias);
		return new Tenant(enabled, new TID(tid), props, null);
	}


	/**
	 * Both mode properties are JVM-wide. They are cleared after each test so that one test's
	 * setting cannot change how the next one loads its registry.
	 */
	@AfterEach
	public void clearSystemProperties() {
		System.clearProperty(TenantManager.MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME);
		System.clearProperty(TenantManager.DISABLE_REGISTRY_SPI_SYSTEM_PROPERTY_NAME);
	}


	@Test
	public void testSingleTenant()
		throws TenantUnavailableException {

		TenantManager manager = new TenantManager(keyStore);
		assertTrue(manager.isForSingleTenantDeployment());
		// In single-tenant mode the tenant can be resolved before its issuer is set. op.issuer and
		// its alias are written into its properties afterwards and take effect on later resolves.
		TenantContext ctx = manager.resolveTenantContext((String) null, null);
		ctx.getTenantProperties().setProperty("op.issuer", "https://c2id.example.com");
		ctx.getTenantProperties().setProperty("op.issuerAliases.1", "https://login.example.com");
		// The manager stores its key store on the context under the attribute name that
		// CachingJWKSetLoader reads.
		assertSame(keyStore, ctx.getAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class));

		// With a matching issuer the TID is ignored in single-tenant mode, and the same context
		// instance comes back.
		assertSame(ctx, manager.resolveTenantContext(new Issuer("https://c2id.example.com"), new TID("ignored")));

		// An alias issuer gives a new context whose issuer is the alias and which also carries the
		// key store. The original keeps its op.issuer and is still returned for its own issuer.
		TenantContext switched = manager.resolveTenantContext("https://login.example.com", null);
		assertEquals(new Issuer("https://login.example.com"), switched.getIssuer());
		assertSame(keyStore, switched.getAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class));
		assertEquals("https://c2id.example.com", ctx.getTenantProperties().getProperty("op.issuer"));
		assertSame(ctx, manager.resolveTenantContext("https://c2id.example.com", null));

		assertThrows(TenantUnavailableException.class, () -> manager.resolveTenantContext("https://other.example.com", null));
	}


	@Test
	public void testMultiTenant()
		throws Exception {

		// t1 is enabled and t2 disabled, each with one alias, so that both successful lookups and
		// the disabled case can be exercised.
		InMemoryTenantRegistry registry = new InMemoryTenantRegistry();
		Tenant t1 = tenant(true, "t1", "https://t1.example.com", "https://a1.example.com");
		registry.put(t1);
		registry.put(tenant(false, "t2", "https://t2.example.com", "https://a2.example.com"));
		TenantManager manager = new TenantManager(registry, keyStore);
		assertTrue(manager.isForMultiTenantDeployment());

		// TID alone, issuer alone, and a matching issuer with its TID all give the stored tenant
		// instance.
		assertSame(t1, manager.resolveTenantContext(null, new TID("t1")));
		assertSame(t1, manager.resolveTenantContext(new Issuer("https://t1.example.com"), null));
		assertSame(t1, manager.resolveTenantContext("https://t1.example.com", "t1"));
		assertSame(keyStore, t1.getAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class));

		// With an alias plus the TID, the result keeps t1's TID and key store but reports the
		// alias. The tenant in the registry still has its own op.issuer.
		TenantContext switched = manager.resolveTenantContext("https://a1.example.com", "t1");
		assertEquals(new Issuer("https://a1.example.com"), switched.getIssuer());
		assertEquals(new TID("t1"), switched.getTenantID());
		assertSame(keyStore, switched.getAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME, ReadOnlyKeyStore.class));
		assertEquals("https://t1.example.com", registry.getTenant(new TID("t1")).getTenantProperties().getProperty("op.issuer"));

		// Each row is issuer, TID and expected message: no input at all, an unknown TID, an alias
		// given without a TID, t2's issuer paired with t1's TID, and a disabled tenant.
		String[][] failures = {
			{null, null, "Missing tenant issuer / ID"},
			{null, "t3", "Invalid tenant: t3"},
			{"https://a1.example.com", null, "Invalid tenant: https://a1.example.com"},
			{"https://t2.example.com", "t1", "Invalid tenant: t1 https://t2.example.com"},
			{"https://t2.example.com", null, "Tenant disabled"}};
		for (String[] f: failures) {
			assertEquals(f[2], assertThrows(TenantUnavailableException.class, () -> manager.resolveTenantContext(f[0], f[1])).getMessage());
		}
	}


	@Test
	public void testRegistryLoadingAndMode() {

		// With no mode properties set, the loader returns an InMemoryTenantRegistry and the static
		// multi-tenant flag turns true.
		TenantRegistry loaded = TenantManager.loadTenantRegistry();
		assertInstanceOf(InMemoryTenantRegistry.class, loaded);
		assertTrue(TenantManager.isLoadedMultiTenant());

		// Disabling the registry SPI makes the loader return null and resets the flag to
		// single-tenant.
		System.setProperty(TenantManager.DISABLE_REGISTRY_SPI_SYSTEM_PROPERTY_NAME, "true");
		System.clearProperty(TenantManager.MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME);
		assertNull(TenantManager.loadTenantRegistry());
		assertFalse(TenantManager.isLoadedMultiTenant());

		// The cache manager is created without being started. An explicit registry makes the
		// manager multi-tenant, and the registry's init receives that cache manager through the
		// InitContext.
		DefaultCacheManager cacheManager = new DefaultCacheManager(false);
		RecordingRegistry registry = new RecordingRegistry();
		TenantManager manager = TenantManager.createForSingleOrMultiTenantDeployment(cacheManager, registry, keyStore);
		assertTrue(manager.isForMultiTenantDeployment());
		assertSame(cacheManager, registry.initContext.getCacheManager());
		assertTrue(TenantManager.isLoadedMultiTenant());

		// Shutting the manager down shuts the registry down and clears the static flag.
		manager.shutdown();
		assertTrue(registry.shutDown);
		assertFalse(TenantManager.isLoadedMultiTenant());

		// Even with multi-tenant mode set to true, a null registry yields a single-tenant manager
		// and leaves the flag false.
		System.setProperty(TenantManager.MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME, "true");
		assertTrue(TenantManager.createForSingleOrMultiTenantDeployment(cacheManager, null, keyStore).isForSingleTenantDeployment());
		assertFalse(TenantManager.isLoadedMultiTenant());
	}


	@Test
	public void testTenantRemovedListeners() {

		// In multi-tenant mode, register and unregister reach the registry. In single-tenant mode,
		// register is accepted without error but unregister reports false.
		TenantRemovedEventListener listener = tenantID -> {};

		RecordingRegistry registry = new RecordingRegistry();
		TenantManager multi = new TenantManager(registry, keyStore);
		multi.register(listener);
		assertSame(listener, registry.listener);
		assertTrue(multi.unregister(listener));

		TenantManager single = new TenantManager(keyStore);
		single.register(listener);
		assertFalse(single.unregister(listener));
	}
}
