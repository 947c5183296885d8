package com.nimbusds.tenants.manager;

import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.tenants.manager.utils.IssuerUtils;

import java.util.Properties;
import java.util.Set;

import net.jcip.annotations.Immutable;

/**
 * The issuer aliases of a tenant.
 */
@Immutable
public final class IssuerAliases {


	/**
	 * The issuer aliases, empty set if none.
	 */
	private final Set<Issuer> aliases;


	/**
	 * If {@code true} any issuer is allowed as an alias.
	 */
	private final boolean allowAny;


	/**
	 * Creates a new issuer aliases instance.
	 *
	 * @param aliases  The issuer aliases, empty set if none.
	 * @param allowAny If {@code true} any issuer is allowed as an alias.
	 */
	private IssuerAliases(final Set<Issuer> aliases, final boolean allowAny) {
		this.aliases = aliases;
		this.allowAny = allowAny;
	}


	/**
	 * Returns {@code true} if the specified issuer is allowed as an
	 * alias.
	 *
	 * @param issuer The issuer.
	 *
	 * @return {@code true} if any issuer is allowed or the issuer is a
	 *         configured alias, else {@code false}.
	 */
	public boolean isAllowed(final Issuer issuer) {
		return allowAny || aliases.contains(issuer);
	}


	/**
	 * Parses the issuer aliases from the {@code op.issuerAliases.*} and
	 * {@code op.issuerAliases} configuration properties.
	 *
	 * @param props The tenant properties. Must not be {@code null}.
	 *
	 * @return The issuer aliases.
	 *
	 * @throws IllegalArgumentException If an alias is invalid.
	 */
	public static IssuerAliases parse(final Properties props) {
		return new IssuerAliases(IssuerUtils.parseIssuerAliases(props), IssuerUtils.parseIssuerAliasesAllowAny(props));
	}
}
