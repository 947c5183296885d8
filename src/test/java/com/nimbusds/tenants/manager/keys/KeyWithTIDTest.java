/*
 * Checks the TID key prefix: encode writes the TID and a colon before the key, and decode splits
 * at the first colon, so colons inside the key survive.
 */
package com.nimbusds.tenants.manager.keys;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.tenants.manager.TID;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

public class KeyWithTIDTest {


	@Test
	public void testEncodeDecode() {

		assertEquals("t1:a:b", KeyWithTID.encode(new TID("t1"), "a:b"));
		assertEquals(Pair.of(new TID("t1"), "a:b"), KeyWithTID.decode("t1:a:b"));

		// With no TID, a leading colon is added only when the key holds one, so decoding ":a:b"
		// and "a" both give a null TID.
		assertEquals(":a:b", KeyWithTID.encode(null, "a:b"));
		assertEquals(Pair.of(null, "a:b"), KeyWithTID.decode(":a:b"));
		assertEquals("a", KeyWithTID.encode(null, "a"));
		assertEquals(Pair.of(null, "a"), KeyWithTID.decode("a"));

		assertNull(KeyWithTID.decode(null));
	}
}
