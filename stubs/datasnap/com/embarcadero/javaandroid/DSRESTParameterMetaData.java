/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

/** Describes one parameter: direction 1 = input, 2 = output, 4 = return value. */
public class DSRESTParameterMetaData {
	public static final int INPUT = 1;

	public final String name;
	public final int direction;
	public final int dbxType;
	public final String typeName;

	public DSRESTParameterMetaData(String name, int direction, int dbxType, String typeName) {
		this.name = name;
		this.direction = direction;
		this.dbxType = dbxType;
		this.typeName = typeName;
	}
}
