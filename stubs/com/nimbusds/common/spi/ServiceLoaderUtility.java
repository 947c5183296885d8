// Stand-in for the common library class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.nimbusds.common.spi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Service provider loading.
 */
public final class ServiceLoaderUtility {


	/**
	 * Loads the single provider of the specified service.
	 *
	 * @param tClass The service class.
	 * @param defaultImplementation The default if no provider is found.
	 * @param <T> The service type.
	 *
	 * @return The provider, else the default.
	 *
	 * @throws RuntimeException If more than one provider is found.
	 */
	public static <T> T loadSingle(final Class<T> tClass, final T defaultImplementation) {

		Iterator<T> it = ServiceLoader.load(tClass).iterator();

		if (! it.hasNext()) {
			return defaultImplementation;
		}

		T provider = it.next();

		if (it.hasNext()) {
			throw new RuntimeException("More than one " + tClass.getName() + " provider found");
		}

		return provider;
	}


	private ServiceLoaderUtility() {}
}
