/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

/** Base of the generated proxies: holds the connection. */
public class DSAdmin {
	private final DSRESTConnection connection;

	public DSAdmin(DSRESTConnection connection) {
		this.connection = connection;
	}

	public DSRESTConnection getConnection() {
		return connection;
	}
}
