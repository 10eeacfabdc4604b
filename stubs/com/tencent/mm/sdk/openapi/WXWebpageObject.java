/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves; only
 * the members the app calls. WXAPIFactory makes the stand-in API: it keeps each share request
 * and answers the app's event handler as WeChat does after a successful share.
 */
package com.tencent.mm.sdk.openapi;

/** A link to share. */
public class WXWebpageObject {
	public String webpageUrl;
}
