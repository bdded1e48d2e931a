/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

import org.json.JSONObject;

/** A JSON object parameter or result. */
public class TJSONObject {
	private final JSONObject object;

	public TJSONObject(JSONObject object) {
		this.object = object;
	}

	public JSONObject getInternalObject() {
		return object;
	}
}
