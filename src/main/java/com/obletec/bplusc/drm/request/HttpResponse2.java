package com.obletec.bplusc.drm.request;

/** Answer to an HttpRequest: status 0 ok, 2 failed (errorCode = HTTP code), 11 timed out. */
public final class HttpResponse2 {
	public static final int OK = 0;
	public static final int FAILED = 2;
	public static final int TIMEOUT = 11;

	public int status;
	public String resultCode;
	public byte[] data;
	public int errorCode;
}
