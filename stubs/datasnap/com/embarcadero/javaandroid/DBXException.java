/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

/** Failure of a REST call: the HTTP status text or the server's message. */
public class DBXException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBXException(String message) {
		super(message);
	}
}
