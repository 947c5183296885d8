// Stand-in for the JOSE library class of the same name, an outside library that is not taken
// here; this project only passes instances around.
package com.nimbusds.jose.jwk;

/**
 * JSON Web Key (JWK) set.
 */
public class JWKSet {
}
