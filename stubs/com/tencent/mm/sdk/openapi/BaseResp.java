/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves; only
 * the members the app calls. WXAPIFactory makes the stand-in API: it keeps each share request
 * and answers the app's event handler as WeChat does after a successful share.
 */
package com.tencent.mm.sdk.openapi;

/** WeChat's answer: errCode 0 ok, -2 cancelled, -1/-3/-4 failed, -5 unsupported. */
public class BaseResp {
	public int errCode;
	public String transaction;
}
