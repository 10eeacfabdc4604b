/*
 * Plain holder for one request's URL, referer, HTTP status code and retry count, written and read
 * through setters and getters with no checks.
 */
package com.belratix.mandroid.event;

public class RequestRecord {
	
	private String url = null;
	/** 请求客户端的来源页面的url */
	private String referer = null;
	/**
	 * statusCode and retries start at 0, and url and referer start at null, until their setters
	 * are called.
	 */
	private int statusCode = 0;
	private int retries = 0;
	
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 设置客户端请求的来源页面的url
	 * @param referer
	 */
	public void setReferer(String referer) {
		this.referer = referer;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	/**
	 * 获取客户端请求的来源页面的url
	 */
	public String getReferer() {
		return referer;
	}
	/**
	 * 获取请求的状态码
	 */
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setRetries(int retries) {
		this.retries = retries;
	}
	/**
	 * 获取重试次数
	 */
	public int getRetries() {
		return retries;
	}
	
	
	
}
