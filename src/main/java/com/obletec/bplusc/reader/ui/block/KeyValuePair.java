/*
 * Serializable pair of two strings, a key and a value, each with a getter and setter.
 */
package com.obletec.bplusc.reader.ui.block;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
