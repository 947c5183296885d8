/*
 * Checks the single-tenant resolver. It returns its one tenant for a null or exactly matching
 * issuer and a switched copy for a configured alias. It refuses other issuers, malformed issuers
 * and any tenant ID, and construction refuses a multi-tenant tenant and a tenant with no issuer.
 */
package com.nimbusds.tenants.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.oauth2.sdk.id.Issuer;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class SingleTenantResolverTest {


	@Test
	public void testResolve()
		throws TenantUnavailableException {

		Tenant ctx = new Tenant(new Issuer("https://c2id.example.com"));
		ctx.getTenantProperties().setProperty("op.issuerAliases.1", "https://login.example.com");
		SingleTenantResolver resolver = new SingleTenantResolver(ctx);

		// The cast picks the String overload of resolveTenantContext, and a null issuer falls back
		// to the sole tenant.
		assertSame(ctx, resolver.resolveTenantContext((String) null, null));
		assertSame(ctx, resolver.resolveTenantContext("https://c2id.example.com", null));

		TenantContext switched = resolver.resolveTenantContext(new Issuer("https://login.example.com"), null);
		assertEquals(new Issuer("https://login.example.com"), switched.getIssuer());
		// Switching to the alias leaves the original tenant's op.issuer property as it was.
		assertEquals("https://c2id.example.com", ctx.getTenantProperties().getProperty("op.issuer"));

		// Each row is issuer then TID: an unknown issuer, an issuer containing a space, and a TID
		// given in single-tenant mode.
		for (String[] request: new String[][]{{"https://other.example.com", null}, {"https://c2id example", null}, {null, "t1"}}) {
			assertThrows(TenantUnavailableException.class, () -> resolver.resolveTenantContext(request[0], request[1]));
		}
	}


	@Test
	public void testConstructionRefused() {

		Properties props = new Properties();
		props.setProperty("op.issuer", "https://t1.example.com");
		// A tenant built with a TID is a multi-tenant one and is refused, while Tenant() has no
		// op.issuer and fails with IllegalStateException.
		assertThrows(IllegalArgumentException.class, () -> new SingleTenantResolver(new Tenant(new TID("t1"), props)));
		assertThrows(IllegalStateException.class, () -> new SingleTenantResolver(new Tenant()));
	}
}
