// Stand-in for the utility library class of the same name, an outside library that is not taken
// here; written from this project's calls.
package com.thetransactioncompany.util;

import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Retrieves typed properties.
 */
public class PropertyRetriever {


	private final Properties props;


	/**
	 * Creates a new retriever.
	 *
	 * @param props The properties.
	 */
	public PropertyRetriever(final Properties props) {
		this.props = props;
	}


	/**
	 * Gets the values of all properties whose names start with the
	 * specified prefix, in name order.
	 *
	 * @param prefix The property name prefix.
	 * @param def    The default if there are none.
	 *
	 * @return The values, else the default.
	 */
	public List<String> getOptStringListMulti(final String prefix, final List<String> def) {

		List<String> values = props.stringPropertyNames().stream()
			.filter(name -> name.startsWith(prefix))
			.sorted()
			.map(props::getProperty)
			.collect(Collectors.toList());

		return values.isEmpty() ? def : values;
	}
}
