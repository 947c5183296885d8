package com.nimbusds.tenants.manager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Centralised logger references.
 */
public class Loggers {
	
	
	/**
	 * The main log
	 */
	public static final Logger MAIN = LogManager.getLogger("MAIN");
	
	
	/**
	 * Private constructor.
	 */
	private Loggers() {}
}
