/*
 * Checks tenant IDs. A random ID is four lowercase letters, and a given ID is lowercased, equal by
 * value and serialised as a JSON string. Null, blank, over-long, dotted, spaced or non-ASCII
 * values are refused.
 */
package com.nimbusds.tenants.manager;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class TIDTest {


	@Test
	public void testRandomAndGivenIDs() {

		assertTrue(new TID().getValue().matches("[a-z]{4}"));

		TID tid = new TID("Tenant_A-1");
		assertEquals("tenant_a-1", tid.getValue());
		assertEquals(new TID("tenant_a-1"), tid);
		assertEquals("\"tenant_a-1\"", tid.toJSONString());
	}


	@Test
	public void testRefusedIDs() {

		// 50 characters pass while 51 fail below, so 50 is the largest accepted length.
		assertEquals(50, new TID("a".repeat(50)).getValue().length());

		for (String value: new String[]{null, "", "  ", "a".repeat(51), "a.b", "a b", "ä"}) {
			assertThrows(IllegalArgumentException.class, () -> new TID(value), value);
		}
	}
}
