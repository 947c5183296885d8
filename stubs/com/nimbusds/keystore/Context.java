// Stand-in for the host's key store class of the same name, not taken here; written from this
// project's calls.
package com.nimbusds.keystore;

/**
 * Key store contexts.
 */
public enum Context {


	/**
	 * OpenID provider keys.
	 */
	OP,


	/**
	 * Federation keys.
	 */
	FEDERATION
}
