/*
 * Holds a product's id, title and url as strings, each with a plain getter and setter and no
 * validation.
 */
package com.obletec.bplusc.presenter.order;

public class ProductInfo {
	private String id;
	private String title;
	private String url;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	

}
