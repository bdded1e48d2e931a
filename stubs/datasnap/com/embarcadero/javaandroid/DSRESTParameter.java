/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

/** One parameter of a command, with its metadata and value. */
public class DSRESTParameter {
	private final DSRESTParameterMetaData metaData;
	private final DBXValue value = new DBXValue();

	DSRESTParameter(DSRESTParameterMetaData metaData) {
		this.metaData = metaData;
	}

	public DSRESTParameterMetaData getMetaData() {
		return metaData;
	}

	public DBXValue getValue() {
		return value;
	}
}
