package com.nimbusds.tenants.manager;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.util.JSONArrayUtils;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.tenants.manager.utils.IssuerUtils;
import com.nimbusds.tenants.manager.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.Immutable;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONAware;
import net.minidev.json.JSONObject;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Tenant configuration.
 */
@Immutable
public class Tenant implements TenantContext, JSONAware {
	

	/**
	 * If {@code true} the OpenID Connect provider service is enabled.
	 */
	private final boolean enabled;
	
	
	/**
	 * The optional tenant ID, {@code null} if not specified.
	 */
	private final @Nullable TID tenantID;
	
	
	/**
	 * The tenant properties.
	 */
	private final Properties props;
	
	
	/**
	 * The OpenID Connect issuer.
	 */
	private @MonotonicNonNull Issuer issuer;
	
	
	/**
	 * The issuer aliases.
	 */
	private @MonotonicNonNull IssuerAliases issuerAliases;


	/**
	 * Arbitrary tenant attributes.
	 */
	private final Map<String, Object> attrs = new ConcurrentHashMap<>();
	
	
	/**
	 * Optional tenant metadata, {@code null} if not specified.
	 */
	private final @Nullable JSONObject metadata;
	
	
	/**
	 * Creates a new empty single-tenant context.
	 */
	public Tenant() {
		this(new Properties());
	}
	
	
	/**
	 * Creates a new minimal single-tenant context.
	 *
	 * @param issuer The OpenID Connect issuer.
	 */
	public Tenant(final Issuer issuer) {
		this();
		// The property is set after the delegated constructor found no "op.issuer" key, so the
		// issuer field stays null and getIssuer() parses it from this property on first call.
		getTenantProperties().setProperty("op.issuer", issuer.getValue());
	}


	/**
	 * Creates a new pre-configured single-tenant context.
	 *
	 * @param properties The tenant properties. Must not be {@code null}.
	 */
	public Tenant(final Properties properties) {

		// Single-tenant contexts are always enabled and have no tenant ID, which is what makes
		// isSingleTenantDeployment() return true.
		enabled = true;
		tenantID = null;

		if (properties == null) {
			throw new IllegalArgumentException("The properties must not be null");
		}
		this.props = properties;

		// Aliases are never parsed in this constructor; getIssuerAliases() parses them on first
		// call.
		if (props.containsKey("op.issuer")) {
			// Otherwise the issuer is parsed on first access
			issuer = IssuerUtils.parseIssuer(props);
		}
		metadata = null;
	}
	
	
	/**
	 * Creates a new tenant for a multi-tenant deployment.
	 *
	 * @param tenantID   The tenant ID. Must not be {@code null}.
	 * @param properties The tenant properties. Must have a valid
	 *                   value for the OpenID Connect issuer property.
	 *                   Must not be {@code null}.
	 */
	public Tenant(final TID tenantID, final Properties properties) {

		this(true, tenantID, properties, null);
	}
	
	
	/**
	 * Creates a new tenant for a multi-tenant deployment.
	 *
	 * @param enabled    If {@code true} the OpenID Connect provider
	 *                   service is enabled.
	 * @param tenantID   The tenant ID. Must not be {@code null}.
	 * @param properties The tenant properties. Must have a valid
	 *                   value for the OpenID Connect issuer property.
	 *                   Must not be {@code null}.
	 * @param metadata   Optional tenant metadata, {@code null} if not
	 *                   specified.
	 */
	public Tenant(final boolean enabled,
		      final TID tenantID,
		      final Properties properties,
		      final @Nullable JSONObject metadata) {
		
		this.enabled = enabled;
		this.tenantID = Objects.requireNonNull(tenantID);
		this.props = Objects.requireNonNull(properties);

		// Multi-tenant issuer and aliases are parsed eagerly, so bad properties fail construction
		// and the lazy branches in the getters are never taken.
		issuer = IssuerUtils.parseIssuer(props);
		issuerAliases = IssuerAliases.parse(props);
		this.metadata = metadata;
	}


	@Override
	public boolean isSingleTenantDeployment() {
		return getTenantID() == null;
	}


	@Override
	public boolean isMultiTenantDeployment() {
		return getTenantID() != null;
	}


	@Override
	public boolean isEnabled() {
		return enabled;
	}


	@Override
	public Issuer getIssuer() {

		// A parse failure surfaces as IllegalStateException and leaves the field null, so the next
		// call parses again.
		if (issuer == null) {
			// Lazy parsing, for single-tenant contexts
			try {
				issuer = IssuerUtils.parseIssuer(getTenantProperties());
			} catch (IllegalArgumentException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		return issuer;
	}


	@Override
	public IssuerAliases getIssuerAliases() {

		// Same lazy rule as the issuer: a failure leaves the field null and the next call retries.
		if (issuerAliases == null) {
			// Lazy parsing, for single-tenant contexts
			try {
				issuerAliases = IssuerAliases.parse(getTenantProperties());
			} catch (IllegalArgumentException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		return issuerAliases;
	}


	/**
	 * Creates a new tenant with the issuer switched to the specified
	 * alias.
	 *
	 * @param tenant      The original tenant context. Must not be
	 *                    {@code null}.
	 * @param issuerAlias The issuer alias. Must be configured in the
	 *                    {@code tenant}'s issuer aliases. Must not be
	 *                    {@code null}.
	 *
	 * @return The resulting tenant.
	 */
	public static Tenant switchToIssuerAlias(final TenantContext tenant, final Issuer issuerAlias) {

		// The alias must be allowed by the source tenant, else IllegalArgumentException.
		if (! tenant.getIssuerAliases().isAllowed(issuerAlias)) {
			throw new IllegalArgumentException("Issuer alias not configured: " + issuerAlias);
		}

		// A copy, so the source tenant keeps its own issuer.
		Properties updatedProps = (Properties) tenant.getTenantProperties().clone();
		updatedProps.setProperty("op.issuer", issuerAlias.getValue());

		Tenant updatedTenant;
		// The result keeps the source's deployment kind. The multi-tenant branch passes null
		// metadata and parses issuer and aliases again from the updated properties.
		if (tenant.isSingleTenantDeployment()) {
			// single-tenant
			updatedTenant = new Tenant(updatedProps);
		} else {
			// multi-tenant
			updatedTenant = new Tenant(tenant.isEnabled(), tenant.getTenantID(), updatedProps, null);
		}
		// Copy the attributes
		for (String attrName: tenant.getAttributeNames()) {
			// Values are shared by reference, not cloned.
			updatedTenant.setAttribute(attrName, tenant.getAttribute(attrName, Object.class));
		}
		return updatedTenant;
	}
	
	
	@Override
	public Properties getTenantProperties() {
		return props;
	}


	@Override
	public <T> T getAttribute(final String name, final Class<T> clazz) {

		// ConcurrentHashMap never holds null values, so null here only means the attribute is
		// absent.
		Object value = attrs.get(name);

		if (value == null) {
			return null;
		}

		// A type mismatch fails here with the attribute name in the message, not later at the
		// caller's cast.
		if (! clazz.isAssignableFrom(value.getClass())) {
			throw new ClassCastException("Attribute \"" + name + "\" " + value.getClass() + " cannot be cast to " + clazz);
		}

		return (T) value;
	}


	@Override
	public Set<String> getAttributeNames() {
		// Live key view: later set or remove calls show through it.
		return attrs.keySet();
	}


	@Override
	public void setAttribute(final String name, final Object value) {

		// ConcurrentHashMap rejects null values, so a null value removes the attribute instead.
		if (value == null) {
			attrs.remove(name);
			return;
		}

		attrs.put(name, value);
	}

	
	@Override
	public @Nullable TID getTenantID() {
		return tenantID;
	}
	
	
	public @Nullable JSONObject getMetadata() {
		return metadata;
	}
	
	
	/**
	 * Returns a JSON object representation of the tenant configuration.
	 *
	 * @param includeTID If {@code true} the tenant ID will be included
	 *                   (if specified).
	 *
	 * @return The JSON object representation.
	 */
	public JSONObject toJSONObject(final boolean includeTID) {
		
		JSONObject o = new JSONObject();
		
		o.put("enabled", isEnabled());
		
		// "tid" is written only when a tenant ID exists and includeTID is true.
		if (getTenantID() != null && includeTID) {
			o.put("tid", getTenantID().getValue());
		}
		
		o.put("props", JSONUtils.toJSONObject(getTenantProperties()));
		
		// Empty metadata is omitted, the same as null metadata.
		if (getMetadata() != null && ! getMetadata().isEmpty()) {
			o.put("metadata", metadata);
		}
		
		return o;
	}
	
	
	/**
	 * Returns a JSON string representation of the tenant configuration,
	 * inclusive the tenant ID (if specified).
	 *
	 * @return The JSON string representation.
	 */
	public String toJSONString() {
		
		return toJSONObject(true).toJSONString();
	}
	
	
	@Override
	public String toString() {
		return toJSONString();
	}
	
	
	/**
	 * Parses a tenant from a JSON object.
	 *
	 * @param jsonObject The JSON object. Must not be {@code null}.
	 *
	 * @return The tenant.
	 *
	 * @throws ParseException If parsing failed.
	 */
	public static Tenant parseForMultiTenantDeployment(final JSONObject jsonObject)
		throws ParseException {

		// Only "enabled" has a default (true); "props" and "tid" are read without one, and
		// "metadata" may be absent.
		boolean enabled = JSONObjectUtils.getBoolean(jsonObject, "enabled", true);
		
		JSONObject propsObj = JSONObjectUtils.getJSONObject(jsonObject, "props");
		
		JSONObject metadata = JSONObjectUtils.getJSONObject(jsonObject, "metadata", null);
		
		try {
			TID tenantID = new TID(JSONObjectUtils.getString(jsonObject, "tid"));
			return new Tenant(enabled, tenantID, JSONUtils.parseProperties(propsObj), metadata);
			
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException from the TID or from issuer and alias parsing becomes
			// ParseException; only the message is kept.
			throw new ParseException(e.getMessage());
		}
	}
	
	
	/**
	 * Parses a tenant from a JSON object string.
	 *
	 * @param jsonString The JSON object string. Must not be {@code null}.
	 *
	 * @return The tenant.
	 *
	 * @throws ParseException If parsing failed.
	 */
	public static Tenant parseForMultiTenantDeployment(final String jsonString)
		throws ParseException {

		return parseForMultiTenantDeployment(JSONObjectUtils.parse(jsonString));
	}
	
	
	/**
	 * Parses a list of tenants from a JSON array.
	 *
	 * @param jsonArray The JSON array. Must not be {@code null}.
	 *
	 * @return The list of tenants.
	 *
	 * @throws ParseException If parsing failed.
	 */
	public static List<Tenant> parseListForMultiTenantDeployment(final JSONArray jsonArray)
		throws ParseException {
		
		List<Tenant> list = new LinkedList<>();
		
		try {
			for (Object item: jsonArray) {
				// A non-object item throws ClassCastException, reported as ParseException. The
				// first bad item aborts the whole list.
				list.add(Tenant.parseForMultiTenantDeployment((JSONObject) item));
			}
		} catch (ClassCastException e) {
			throw new ParseException(e.getMessage(), e);
		}
		
		return list;
	}
	
	
	/**
	 * Parses a list of tenants from a JSON array string.
	 *
	 * @param jsonString The JSON array string. Must not be {@code null}.
	 *
	 * @return The list of tenants.
	 *
	 * @throws ParseException If parsing failed.
	 */
	public static List<Tenant> parseListForMultiTenantDeployment(final String jsonString)
		throws ParseException {
		
		return parseListForMultiTenantDeployment(JSONArrayUtils.parse(jsonString));
	}
}
