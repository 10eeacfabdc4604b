package com.obletec.bplusc.httpservice.download.http;

/** Body types sent by HttpConnection. */
public enum ContentType {
	APPLICATION_XML("application/xml; charset=UTF-8");

	public final String mimeType;

	ContentType(String mimeType) {
		this.mimeType = mimeType;
	}
}
