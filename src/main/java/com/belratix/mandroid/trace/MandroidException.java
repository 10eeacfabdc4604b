/*
 * Exception type whose message and string form put a code and a msg field in front of the usual
 * text, plus a static helper that renders any Throwable's stack trace as a string.
 */
package com.belratix.mandroid.trace;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MandroidException extends Exception {
	
	/**
	 * No constructor sets these fields, so they stay 0 and null unless a subclass assigns them.
	 */
	protected int code;
	protected String msg;
	
	public static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try{
			e.printStackTrace(pw);
		}finally{
			try{
				sw.close();
				pw.close(); 
			}catch(Exception e2){}
		}
		return sw.toString();
	}
	
	public String getMessage(){
		// For example, code 0 and msg null give "code:0\nmsg:null\n" followed by the superclass
		// message.
		return "code:" + this.code + "\n" + "msg:" + this.msg + "\n" + super.getMessage();
	}
	
	public String toString(){
		return "code:" + this.code + "\n" + "msg:" + this.msg + "\n" + super.toString();
	}
	
}
