package com.nimbusds.tenants.manager;

import com.nimbusds.common.spi.ServiceLoaderUtility;
import com.nimbusds.keystore.ReadOnlyKeyStore;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.spi.TenantRegistry;
import com.nimbusds.tenants.manager.spi.events.TenantEventListenerRegistry;
import com.nimbusds.tenants.manager.spi.events.TenantRemovedEventListener;
import com.nimbusds.tenants.manager.utils.CachingJWKSetLoader;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.Properties;

import net.jcip.annotations.ThreadSafe;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.infinispan.manager.EmbeddedCacheManager;

/**
 * Tenant manager, resolves tenant contexts.
 */
@ThreadSafe
public final class TenantManager implements TenantResolver, TenantEventListenerRegistry {
	
	
	/**
	 * System property set to {@code true} to signal that a multi-tenant
	 * {@link TenantRegistry} is loaded.
	 */
	public static final String MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME = "multiTenant";


	/**
	 * If this property is set to {@code true} the tenant manager will
	 * ignore any present {@link TenantRegistry} initialiser and work in
	 * single-tenant mode only.
	 */
	public static final String DISABLE_REGISTRY_SPI_SYSTEM_PROPERTY_NAME = "disableMultiTenantSPI";


	/**
	 * The tenant context for a single-tenant deployment, {@code null} if
	 * the manager is for a multi-tenant deployment.
	 */
	private final @Nullable TenantContext singleTenantContext;
	
	
	/**
	 * The tenant registry for a multi-tenant deployment, {@code null}
	 * if the manager is for a single-tenant deployment.
	 */
	private final @Nullable TenantRegistry tenantRegistry;


	/**
	 * The JWK key store.
	 */
	private final ReadOnlyKeyStore keyStore;
	
	
	/**
	 * Attempts to load a tenant registry via the Java service provider
	 * SPI (Service Provider Interface) mechanism.
	 *
	 * <p>If a {@link TenantRegistry} implementation is loaded the
	 * {@link #MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME} system property
	 * will be set to {@code true} to signal multi-tenant mode.
	 *
	 * @return The loaded tenant registry, {@code null} if the
	 *         {@link #DISABLE_REGISTRY_SPI_SYSTEM_PROPERTY_NAME} system
	 *         property is set to {@code true}, or no
	 *         {@link TenantRegistry} SPI implementation is present.
	 */
	public static @Nullable TenantRegistry loadTenantRegistry() {

		// Only the exact lower-case "true" disables the lookup, while isLoadedMultiTenant()
		// ignores case.
		if (Boolean.TRUE.toString().equals(System.getProperty(DISABLE_REGISTRY_SPI_SYSTEM_PROPERTY_NAME))) {
			return null;
		}

		TenantRegistry tenantRegistry = ServiceLoaderUtility.loadSingle(TenantRegistry.class,
			null
		);

		if (tenantRegistry == null) {
			return null;
		}

		Loggers.MAIN.info("[TR0000] Loaded multi-tenant registry");
		// The JVM-wide flag is set before init; createForSingleOrMultiTenantDeployment sets it
		// again.
		System.setProperty(MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME, "true");

		return tenantRegistry;
	}


	/**
	 * Creates a new tenant manager for a single or multi-tenant
	 * deployment.
	 *
	 * @param cacheManager   The cache manager. Must not be {@code null}.
	 * @param tenantRegistry The loaded tenant registry, {@code null} for
	 *                       a single-tenant deployment.
	 * @param keyStore       The JWK key store. Must not be {@code null}.
	 *
	 * @return The tenant manager.
	 */
	public static TenantManager createForSingleOrMultiTenantDeployment(final EmbeddedCacheManager cacheManager,
									   final @Nullable TenantRegistry tenantRegistry,
									   final ReadOnlyKeyStore keyStore) {

		// The assert runs only with -ea. The cache manager is handed to the registry through a
		// supplier lambda.
		assert cacheManager != null;

		if (tenantRegistry != null) {

			// Initialise multi-tenant registry
			tenantRegistry.init(() -> cacheManager);

			Loggers.MAIN.info("[TR0001] Created multi-tenant manager");
			System.setProperty(MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME, "true");
			return new TenantManager(tenantRegistry, keyStore);

		} else {

			Loggers.MAIN.info("[TR0002] Created single-tenant manager");
			// Clears a flag that loadTenantRegistry or an earlier manager may have left, so
			// isLoadedMultiTenant() matches this manager.
			System.clearProperty(MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME);
			return new TenantManager(keyStore);
		}
	}


	/**
	 * Returns {@code true} if a multi-tenant registry is loaded.
	 *
	 * @return {@code true} if a multi-tenant registry is loaded, else
	 *         {@code false}.
	 */
	public static boolean isLoadedMultiTenant() {

		// The system property is JVM-wide, so every manager in the process shares this answer.
		return "true".equalsIgnoreCase(System.getProperty(MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME));
	}


	/**
	 * Creates a new single-tenant manager.
	 *
	 * @param keyStore The JWK key store. Must not be {@code null}.
	 */
	public TenantManager(final ReadOnlyKeyStore keyStore) {

		// Starts from empty properties, so the issuer and aliases are parsed only when first
		// needed.
		singleTenantContext = new Tenant(new Properties());
		singleTenantContext.setAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME, keyStore);

		tenantRegistry = null;

		this.keyStore = Objects.requireNonNull(keyStore);
	}


	/**
	 * Creates a new multi-tenant manager.
	 *
	 * @param tenantRegistry The tenant registry. Must not be
	 *                      {@code null}.
	 * @param keyStore       The JWK key store. Must not be {@code null}.
	 */
	public TenantManager(final TenantRegistry tenantRegistry,
			     final ReadOnlyKeyStore keyStore) {

		this.tenantRegistry = Objects.requireNonNull(tenantRegistry);
		singleTenantContext = null;

		this.keyStore = Objects.requireNonNull(keyStore);
	}


	/**
	 * Returns the tenant registry.
	 *
	 * @return The tenant registry, {@code null} if not loaded.
	 */
	public @Nullable TenantRegistry getTenantRegistry() {

		return tenantRegistry;
	}


	@Override
	public boolean isForSingleTenantDeployment() {
		// Exactly one of the two fields is non-null by construction, so these two methods always
		// return opposite values.
		return singleTenantContext != null && tenantRegistry == null;
	}
	
	
	@Override
	public boolean isForMultiTenantDeployment() {
		return singleTenantContext == null && tenantRegistry != null;
	}
	
	
	@Override
	public TenantContext resolveTenantContext(@Nullable final String issuerString,
						  @Nullable final String tenantIDString)
		throws TenantUnavailableException {

		// Blank strings, e.g. "  ", count as absent and never reach the URI check.
		Issuer issuer = StringUtils.isNotBlank(issuerString) ? new Issuer(issuerString) : null;

		if (issuer != null) {
			// Do minimum sanity checking based on interpreting the issuer as URI
			try {
				new URI(issuer.getValue());
			} catch (URISyntaxException e) {
				throw new TenantUnavailableException("Invalid issuer or issuer alias");
			}
		}

		TID tenantID = StringUtils.isNotBlank(tenantIDString) ? new TID(tenantIDString) : null;

		// In single-tenant mode the tenant ID is ignored.
		if (singleTenantContext != null) {

			// Single-tenant deployment

			if (issuer == null) {
				return singleTenantContext;
			} else if (singleTenantContext.getIssuer().equals(issuer)) {
				return singleTenantContext;
			} else if (singleTenantContext.getIssuerAliases().isAllowed(issuer)) {
				return Tenant.switchToIssuerAlias(singleTenantContext, issuer);
			} else {
				throw new TenantUnavailableException("Invalid issuer or issuer alias: " + issuerString);
			}
		}

		// Multi-tenant deployment

		if (tenantID == null && issuer == null) {
			throw new TenantUnavailableException("Missing tenant issuer / ID");
		}

		// The registry is non-null here because it is the only alternative to the single-tenant
		// context.
		Tenant tenant = tenantRegistry.getTenant(tenantID, issuer);

		if (tenant == null) {
			String details = "";
			details += tenantID != null ? tenantID.getValue() : "";
			// The message gets the ID and the issuer joined by one space, or just whichever one is
			// given.
			details += issuer != null ? ((details.isEmpty() ? "" : " ") + issuer) : "";
			throw new TenantUnavailableException("Invalid tenant: " + details);
		}

		if (! tenant.isEnabled()) {
			throw new TenantUnavailableException("Tenant disabled");
		}

		// The key store is attached on every resolve to the instance the registry returned.
		tenant.setAttribute(CachingJWKSetLoader.KEY_STORE_ATTRIBUTE_NAME, keyStore);
		return tenant;
	}


	@Override
	public void register(final TenantRemovedEventListener listener) {
		// Single-tenant managers drop listeners; unregister then returns false.
		if (tenantRegistry != null) {
			tenantRegistry.register(listener);
		}
	}


	@Override
	public boolean unregister(final TenantRemovedEventListener listener) {
		if (tenantRegistry != null) {
			return tenantRegistry.unregister(listener);
		}
		return false;
	}


	/**
	 * Shuts down the tenant manager.
	 */
	public void shutdown() {
		// The flag is cleared before the registry shuts down, so it is gone even if shutdown
		// throws.
		System.clearProperty(MULTI_TENANT_MODE_SYSTEM_PROPERTY_NAME);
		if (tenantRegistry != null) {
			tenantRegistry.shutdown();
		}
	}
}
