/*
 * Encodes a string body in the given charset, gzip-compresses it through GzipCompressor and passes
 * the bytes to FileUploader.upload for the target URL, on whichever thread runs it.
 */
package com.belratix.mandroid.task;

import com.belratix.mandroid.tools.DebugLog;
import com.belratix.mandroid.tools.FileUploader;
import com.belratix.mandroid.tools.GzipCompressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class HttpPostGzipThread implements Runnable {
	
	private String url = "";
	private String body = "";
	private String encoding = "UTF-8";
	
	public HttpPostGzipThread(String url, String body, String encoding) {
		try {
			this.url = url;
			this.body = body;
			this.encoding = encoding;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}

	@Override
	public void run() {
		try {
			// An unknown encoding name throws UnsupportedEncodingException here and nothing is
			// uploaded; a null body throws NullPointerException, which the second catch logs.
			ByteArrayInputStream bais = new ByteArrayInputStream(this.body.getBytes(this.encoding));
			ByteArrayOutputStream baos = GzipCompressor.compress(bais, this.encoding);
			byte[] bytes = baos.toByteArray();
			if(bytes != null){
				FileUploader.upload(this.url, bytes);
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.logError("HttpPostGzipThread UnsupportedEncodingException", e);
		} catch (Throwable t) {
			DebugLog.logError("HttpPostGzipThread IOException", t);
		}
	}

}
