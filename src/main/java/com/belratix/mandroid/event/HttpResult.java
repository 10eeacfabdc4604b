/*
 * Carries the outcome of a batch of HTTP requests: a status code, a message, a data payload, and a
 * map of extras filled through putExtra.
 */
package com.belratix.mandroid.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpResult {
	
	private int status = 1;
	private Object data = null;
	private int finished = 0;
	private String message = "";
	private Map extras = new ConcurrentHashMap();
		
	public HttpResult(int status, String msg, Object data){
		this.message = msg;
		// Only status 6 is stored as given, and it also forces data to null; any other value
		// leaves status at its default of 1 and keeps data, so passing 3 is reported as 1.
		if(status == 6){
			this.status = 6;
			this.data = null;
		}else{
			this.data = data;
		}
		// The only constructor sets finished to 1, so getFinished returns 1 for every instance.
		this.finished = 1;
	}
	
	/**
	 * 获取状态码   1=成功，6=全部失败
	 */
	public int getStatus() {
		return status;
	}
	
	public void putExtra(String key, Object obj){
		this.extras.put(key, obj);
	}
	
	/**
	 * 结果数据
	 */
	public Object getData() {
		return data;
	}

	/**
	 * 是否结束，1：是，0：否
	 */
	public int getFinished() {
		return finished;
	}

	/**
	 * 消息内容
	 */
	public String getMessage() {
		return message;
	}
		
}
