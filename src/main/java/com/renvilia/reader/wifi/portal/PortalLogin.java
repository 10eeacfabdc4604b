/*
 * Checks whether the network gives open access or redirects to a login portal. startCheck runs
 * checkLoginStatus on a LoginCheckThread. checkLoginStatus fetches the test page through one
 * shared HttpProbe and classifies the reply as 0, -1 or -2.
 */
package com.renvilia.reader.wifi.portal;

import android.os.Handler;

import com.obletec.bplusc.util.Logger;

import java.net.HttpURLConnection;

public class PortalLogin {
	
	private static HttpProbe probe = new HttpProbe();

	private static int maxRetries = 3;

	/**
	 * 开始检查登陆状态，结果通过 handler 发送
	 */
	public static void startCheck(final Handler mHandler) {

		Thread thread = new LoginCheckThread(mHandler);
		thread.start();
	}

	/** The test page; the setting "portal.host" (host:port) puts it on that machine. */
	static String testUrl() {
		String local = System.getProperty("portal.host");
		return local == null ? PortalConstants.URL_LINK_TEST : "http://" + local + "/";
	}

	/**
	 * @return 0 已登陆，-1 被重定向到CMCC认证页面，-2 其他情况
	 */
	static int checkLoginStatus() {
		int retry = 0;
		String host;
		while (retry < maxRetries) {
			// A failed connect counts as -2 without any response being inspected.
			if (!probe.connect(false, testUrl())) {
				return -2;
			}

			int detect = -2;

			String httpBody = probe.getBody();
			// A temporary redirect whose location contains the marker text is read as the portal
			// case and gives -1.
			if ((probe.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
					&& (probe.getRedirectLocation().indexOf("CMCC") >= 0)) {
				return -1;
			} else {
				if (httpBody == null) {
					return detect;
				}
				host = probe.getHost();
				if (host == null) {
					return detect;
				}
				retry++;
				String local = System.getProperty("portal.host");
				// The port is stripped from the setting so hosts can be compared: "myhost:8080"
				// becomes "myhost". Without the setting, the default test host is expected.
				String expected = local == null ? "www.baidu.com" : local.replaceFirst(":\\d*$", "");
				// The result is 0 only when the reported host matches, ignoring case, and the body
				// contains the marker text. Any other page yields -2.
				if (expected.equalsIgnoreCase(host) && httpBody.indexOf("030173") >= 0){
					detect = 0;
					Logger.error("AnthenPortal", "Already loginned!~");
				}
				return detect;

			}
		}
		return -2;
	}

}
