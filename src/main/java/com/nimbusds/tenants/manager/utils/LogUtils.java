package com.nimbusds.tenants.manager.utils;

import com.nimbusds.tenants.manager.TID;
import com.nimbusds.tenants.manager.TenantContext;

/**
 * Log message utilities.
 */
public final class LogUtils {
	
	
	/**
	 * Returns a log string for the specified tenant context.
	 *
	 * @param tenantCtx The tenant context.
	 *
	 * @return The log string.
	 */
	public static String log(final TenantContext tenantCtx) {
		// The context must not be null. A null tenant ID in it yields the empty string.
		return log(tenantCtx.getTenantID());
	}
	
	
	/**
	 * Returns a log string for the specified tenant ID.
	 *
	 * @param tid The tenant ID. May be {@code null}.
	 *
	 * @return The log string, empty if the tenant ID is {@code null}.
	 */
	public static String log(final TID tid) {
		
		// A null ID gives "", so callers can append the result without checking. Otherwise the
		// result is "[tid=" plus the TID's string form plus "]".
		if (tid == null) {
			return "";
		}
		
		return "[tid=" + tid + "]";
	}
	
	
	/**
	 * Prevents public instantiation.
	 */
	private LogUtils() {
	}
}
