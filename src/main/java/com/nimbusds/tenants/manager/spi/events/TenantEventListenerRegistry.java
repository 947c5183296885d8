package com.nimbusds.tenants.manager.spi.events;

/**
 * Tenant event listener registry.
 */
public interface TenantEventListenerRegistry {


	/**
	 * Registers the specified tenant removed event listener.
	 *
	 * @param listener The tenant removed event listener. Must not be
	 *                 {@code null}.
	 */
	default void register(final TenantRemovedEventListener listener) {
	}


	/**
	 * Unregisters the specified tenant removed event listener.
	 *
	 * @param listener The tenant removed event listener. May be
	 *                 {@code null}.
	 *
	 * @return {@code true} if the listener was unregistered, else
	 *         {@code false}.
	 */
	default boolean unregister(final TenantRemovedEventListener listener) {
		// By default no listeners are stored, so this always reports false. Implementations that
		// keep listeners override both register and unregister.
		return false;
	}
}
