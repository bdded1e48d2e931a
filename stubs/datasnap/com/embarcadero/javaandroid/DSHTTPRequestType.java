/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

/**
 * Only GET and POST exist in this stub, while the DataSnap Java client also has PUT and DELETE.
 */
public enum DSHTTPRequestType {
	GET,
	POST
}
