package com.obletec.bplusc.httpservice.download.http;

/** The request method of a NativeRequest or a download. */
public enum HttpMethod {
	HTTP_GET, HTTP_POST
}
