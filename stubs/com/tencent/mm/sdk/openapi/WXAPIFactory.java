/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves; only
 * the members the app calls. WXAPIFactory makes the stand-in API: it keeps each share request
 * and answers the app's event handler as WeChat does after a successful share.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Makes the WeChat API handle of an app. */
public final class WXAPIFactory {
	/** Every share request sent through a handle, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId;
			private IWXAPIEventHandler handler;

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
				handler = eventHandler;
				return intent != null && intent.hasExtra("_wxapi_command_type");
			}

			public boolean sendReq(BaseReq req) {
				if (registeredId == null || !isWXAppInstalled()) {
					return false;
				}
				sentRequests.add(req);
				if (handler != null) {
					BaseResp resp = new BaseResp();
					resp.errCode = 0;
					resp.transaction = req instanceof j ? ((j) req).a : null;
					handler.onResp(resp);
				}
				return true;
			}
		};
	}
}
