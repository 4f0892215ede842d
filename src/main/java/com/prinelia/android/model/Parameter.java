/*
 * Holds a specification parameter as a name and its detail text; neither is checked, so either may
 * be null.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * One specification parameter of a product.
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String detail;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}


	/**
	 * Prints both fields, e.g. Parameter[name=Weight, detail=null].
	 */
	@Override
	public String toString() {
		return "Parameter[" + "name=" + name + ", " + "detail=" + detail + "]";
	}
}
