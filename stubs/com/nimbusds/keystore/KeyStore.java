// Stand-in for the host's key store interface of the same name, not taken here; written from
// this project's calls.
package com.nimbusds.keystore;

/**
 * JWK key store.
 */
public interface KeyStore extends ReadOnlyKeyStore {
}
