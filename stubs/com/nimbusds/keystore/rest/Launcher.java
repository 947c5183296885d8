// Stand-in for the host's key store servlet listener, not taken here: just the name of the
// servlet context attribute under which the host puts its key store.
package com.nimbusds.keystore.rest;

import com.nimbusds.keystore.KeyStore;

/**
 * Key store launcher.
 */
public class Launcher {


	/**
	 * The servlet context attribute that holds the key store.
	 */
	public static final String KEY_STORE_CTX_ATTRIBUTE_NAME = KeyStore.class.getName();
}
