/*
 * Checks tenants: their JSON form and parsing, alone or in lists; reading op.issuer and
 * op.issuerAliases, which multi-tenant tenants validate at construction and single-tenant ones
 * only when read; switching a tenant to an issuer alias as a copy; and the typed attribute map.
 */
package com.nimbusds.tenants.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.id.Issuer;

import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class TenantTest {


	/**
	 * Takes alternating names and values, so it needs an even number of arguments; an odd count
	 * ends in ArrayIndexOutOfBoundsException on the last name.
	 */
	private static Properties props(final String... nameValuePairs) {
		Properties props = new Properties();
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			props.setProperty(nameValuePairs[i], nameValuePairs[i + 1]);
		}
		return props;
	}


	@Test
	public void testJSONRoundTrip()
		throws ParseException {

		// A disabled tenant with TID t1, one property and metadata name One.
		String json = "{\"enabled\":false,\"tid\":\"t1\",\"props\":{\"op.issuer\":\"https://t1.example.com\"},\"metadata\":{\"name\":\"One\"}}";
		Tenant tenant = Tenant.parseForMultiTenantDeployment(json);
		assertFalse(tenant.isEnabled());
		assertEquals(new TID("t1"), tenant.getTenantID());
		assertEquals(new Issuer("https://t1.example.com"), tenant.getIssuer());
		assertEquals("One", tenant.getMetadata().get("name"));
		// With true the JSON holds exactly the four members enabled, tid, props and metadata; with
		// false, tid is left out.
		assertEquals(Set.of("enabled", "tid", "props", "metadata"), tenant.toJSONObject(true).keySet());
		assertFalse(tenant.toJSONObject(false).containsKey("tid"));

		// The second entry has no enabled member and parses as enabled, so enabled defaults to
		// true. The first, re-parsed from its own JSON, matches the original.
		List<Tenant> list = Tenant.parseListForMultiTenantDeployment(
			"[" + tenant.toJSONString() + ",{\"tid\":\"t2\",\"props\":{\"op.issuer\":\"https://t2.example.com\"}}]");
		assertEquals(tenant.toJSONObject(true), list.get(0).toJSONObject(true));
		assertTrue(list.get(1).isEnabled());
		assertEquals("https://t2.example.com", list.get(1).getTenantProperties().getProperty("op.issuer"));
	}


	@Test
	public void testJSONParseErrors() {

		String props = "\"props\":{\"op.issuer\":\"https://t1.example.com\"}";
		// Each input is refused: an array, a tenant without props, one without tid, a TID with a
		// space, an ftp issuer, and props with a non-string value.
		for (String json: new String[]{
			"[]",
			"{\"tid\":\"t1\"}",
			"{" + props + "}",
			"{\"tid\":\"t 1\"," + props + "}",
			"{\"tid\":\"t1\",\"props\":{\"op.issuer\":\"ftp://t1.example.com\"}}",
			"{\"tid\":\"t1\",\"props\":{\"op.issuer\":\"https://t1.example.com\",\"x\":1}}"}) {
			assertThrows(ParseException.class, () -> Tenant.parseForMultiTenantDeployment(json), json);
		}
		// A list must be a JSON array of tenant objects, so both an array of strings and a bare
		// object fail.
		assertThrows(ParseException.class, () -> Tenant.parseListForMultiTenantDeployment("[\"t1\"]"));
		assertThrows(ParseException.class, () -> Tenant.parseListForMultiTenantDeployment("{}"));
	}


	@Test
	public void testIssuerAndAliasSettings() {

		// The issuer value has surrounding spaces that are trimmed, and aliases may use http as
		// well as https.
		Tenant tenant = new Tenant(new TID("t1"), props(
			"op.issuer", " https://t1.example.com ",
			"op.issuerAliases.1", "https://a1.example.com",
			"op.issuerAliases.2", "http://a2.example.com"));
		assertEquals(new Issuer("https://t1.example.com"), tenant.getIssuer());
		assertTrue(tenant.getIssuerAliases().isAllowed(new Issuer("https://a1.example.com")));
		assertTrue(tenant.getIssuerAliases().isAllowed(new Issuer("http://a2.example.com")));
		// The main issuer is not an alias of itself unless it is listed as one.
		assertFalse(tenant.getIssuerAliases().isAllowed(new Issuer("https://t1.example.com")));

		// op.issuerAliases set to * allows every issuer.
		assertTrue(IssuerAliases.parse(props("op.issuerAliases", "*")).isAllowed(new Issuer("https://any.example.com")));

		// Multi-tenant settings are checked at construction
		for (Properties bad: List.of(new Properties(), props("op.issuer", "t1.example.com"), props("op.issuer", "https://t1 example"),
			props("op.issuer", "https://t1.example.com", "op.issuerAliases.1", "ftp://a1.example.com"))) {
			// The refused cases are no properties, an issuer without a scheme, an issuer with a
			// space, and an ftp alias.
			assertThrows(IllegalArgumentException.class, () -> new Tenant(new TID("t1"), bad), bad.toString());
		}

		// Single-tenant settings are checked on first use
		Tenant single = new Tenant(new Properties());
		// With no op.issuer the single-tenant getter throws IllegalStateException. Once the
		// property is set, the same tenant returns it, so values are read at call time.
		assertThrows(IllegalStateException.class, single::getIssuer);
		single.getTenantProperties().setProperty("op.issuer", "https://c2id.example.com");
		assertEquals(new Issuer("https://c2id.example.com"), single.getIssuer());
		// A blank alias makes getIssuerAliases fail until it is replaced with a valid one.
		single.getTenantProperties().setProperty("op.issuerAliases.1", " ");
		assertThrows(IllegalStateException.class, single::getIssuerAliases);
		single.getTenantProperties().setProperty("op.issuerAliases.1", "https://login.example.com");
		assertTrue(single.getIssuerAliases().isAllowed(new Issuer("https://login.example.com")));
	}


	@Test
	public void testSwitchToIssuerAlias() {

		// A disabled tenant carrying an attribute, to show that the switched copy keeps both.
		Tenant tenant = new Tenant(false, new TID("t1"), props(
			"op.issuer", "https://t1.example.com",
			"op.issuerAliases.1", "https://a1.example.com"), null);
		tenant.setAttribute("a", 1);
		Issuer alias = new Issuer("https://a1.example.com");

		// The copy takes the alias as issuer and keeps the deployment mode, enabled flag, TID and
		// attributes. The source tenant's issuer and op.issuer stay as they were.
		Tenant switched = Tenant.switchToIssuerAlias(tenant, alias);
		assertEquals(alias, switched.getIssuer());
		assertTrue(switched.isMultiTenantDeployment());
		assertFalse(switched.isEnabled());
		assertEquals(tenant.getTenantID(), switched.getTenantID());
		assertEquals(1, switched.getAttribute("a", Integer.class));

		assertEquals(new Issuer("https://t1.example.com"), tenant.getIssuer());
		assertEquals("https://t1.example.com", tenant.getTenantProperties().getProperty("op.issuer"));

		// With the wildcard, a single-tenant tenant can switch to any issuer and stays
		// single-tenant.
		Tenant single = new Tenant(props("op.issuer", "https://c2id.example.com", "op.issuerAliases", "*"));
		assertTrue(Tenant.switchToIssuerAlias(single, alias).isSingleTenantDeployment());

		// An issuer that is not a configured alias is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> Tenant.switchToIssuerAlias(tenant, new Issuer("https://a2.example.com")));
	}


	@Test
	public void testAttributes() {

		// Setting the same name twice keeps the last value.
		Tenant tenant = new Tenant(new Issuer("https://c2id.example.com"));
		tenant.setAttribute("a", "x");
		tenant.setAttribute("a", "y");
		assertEquals("y", tenant.getAttribute("a", String.class));
		// getAttribute checks the stored value against the class passed: a supertype works, while
		// an unrelated type throws ClassCastException.
		assertEquals("y", tenant.getAttribute("a", CharSequence.class));
		assertThrows(ClassCastException.class, () -> tenant.getAttribute("a", Integer.class));
		assertEquals(Set.of("a"), tenant.getAttributeNames());
		// Setting null removes the attribute, so its name no longer appears.
		tenant.setAttribute("a", null);
		assertNull(tenant.getAttribute("a", String.class));
		assertTrue(tenant.getAttributeNames().isEmpty());
	}
}
