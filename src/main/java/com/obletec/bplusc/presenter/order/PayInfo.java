/*
 * Holds three string fields, desc, name and code, each read and written through plain accessors
 * with no checks.
 */
package com.obletec.bplusc.presenter.order;

public class PayInfo {
	private String desc;
	private String name;
	private String code;
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
