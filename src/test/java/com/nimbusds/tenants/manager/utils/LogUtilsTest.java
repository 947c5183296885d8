/*
 * Checks the log prefix: a multi-tenant tenant gives [tid=<TID>], and a single-tenant one gives an
 * empty string.
 */
package com.nimbusds.tenants.manager.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.TID;
import com.nimbusds.tenants.manager.Tenant;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class LogUtilsTest {


	@Test
	public void testLog() {

		Properties props = new Properties();
		props.setProperty("op.issuer", "https://t1.example.com");
		assertEquals("[tid=t1]", LogUtils.log(new Tenant(new TID("t1"), props)));
		// A tenant built from an issuer alone has no TID, so nothing is added.
		assertEquals("", LogUtils.log(new Tenant(new Issuer("https://c2id.example.com"))));
	}
}
