/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

/** The value of one parameter: a string, a boolean or a JSON object. */
public class DBXValue {
	private Object value;

	Object get() {
		return value;
	}

	void set(Object value) {
		this.value = value;
	}

	public String GetAsString() {
		return value == null ? null : value.toString();
	}

	public void SetAsString(String text) {
		value = text;
	}

	public boolean GetAsBoolean() {
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public void SetAsJSONValue(TJSONObject json) {
		value = json;
	}

	public TJSONObject GetAsJSONValue() {
		return (TJSONObject) value;
	}
}
