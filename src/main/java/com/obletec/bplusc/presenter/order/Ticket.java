/*
 * Wraps a single string value behind a getter and a setter.
 */
package com.obletec.bplusc.presenter.order;

public class Ticket {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
