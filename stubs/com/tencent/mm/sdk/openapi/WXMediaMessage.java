/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves; only
 * the members the app calls. WXAPIFactory makes the stand-in API: it keeps each share request
 * and answers the app's event handler as WeChat does after a successful share.
 */
package com.tencent.mm.sdk.openapi;

/** What a share shows: the shared object, title, description and a JPEG thumbnail. */
public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
