/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

import java.util.ArrayList;
import java.util.List;

/** A server method call: "Class.method", request type and parameters. */
public class DSRESTCommand {
	private DSHTTPRequestType requestType = DSHTTPRequestType.GET;
	private String text;
	private final List<DSRESTParameter> parameters = new ArrayList<DSRESTParameter>();

	public void setRequestType(DSHTTPRequestType requestType) {
		this.requestType = requestType;
	}

	public DSHTTPRequestType getRequestType() {
		return requestType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void prepare(DSRESTParameterMetaData[] metaData) {
		parameters.clear();
		for (DSRESTParameterMetaData m : metaData) {
			parameters.add(new DSRESTParameter(m));
		}
	}

	public DSRESTParameter getParameter(int index) {
		return parameters.get(index);
	}

	List<DSRESTParameter> getParameters() {
		return parameters;
	}
}
