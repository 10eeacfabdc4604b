/*
 * Where a WeChat share is sent: to a single friend or to the friends' circle.
 */
package com.renvilia.reader.qljx.wxapi;

/**
 * 分享到微信的类型
 *
 */
public enum ShareTarget {
	
	SHARE_TO_FRIEND,
	SHARE_TO_CROWD;
}
