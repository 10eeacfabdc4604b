/*
 * Fetches the online configuration for an app key from the server's cfg endpoint, copies every
 * JSON key into ConfigHandle as an online value, and saves the set through AndroidUtils. When no
 * key is recorded, because the URL, fetch or parse fails or the response is empty, the finally
 * block switches ConfigHandle to "private" mode; keys stored before an exception are kept.
 */
package com.belratix.mandroid.task;

import android.content.Context;
import android.os.Looper;

import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 加载在线配置
 *
 */
public class CfgUpdateThread implements Runnable {
	private Context context;
	private String appKey;
	private ConfigHandle configHandle;
	
	public CfgUpdateThread(Context context, String appKey, ConfigHandle configHandle) {
		try {
			this.context = context;
			this.appKey = appKey;
			this.configHandle = configHandle;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}
	
	/**
	 * The base URL comes from the BEH_SEND_TARGET_ROOT config value. If building fails, reqBuffer
	 * stays null and the toString call throws, which run logs before falling back to private mode.
	 */
	protected String buildRequestUrl(){
		StringBuilder reqBuffer = null;
		try {
			String manaUrl = this.configHandle.getConfig("BEH_SEND_TARGET_ROOT");
			reqBuffer = new StringBuilder(manaUrl + "track/cfg.php?");
			reqBuffer.append("at=").append(this.appKey);
		} catch (Throwable e) {
			DebugLog.logError("_getRequestString异常", e);
		}
		
		return reqBuffer.toString();
	}

	@Override
	public void run() {
		boolean setted = false;
		try {
			// Looper.prepare throws when the thread already has a Looper, and that path also ends
			// in private mode.
			Looper.prepare();
			
			String cfgUrl = buildRequestUrl();
			String cfgResult = null;
			if(cfgUrl != null && !"".equals(cfgUrl)) {
				cfgResult = CommuHandle.httpGet(cfgUrl);
			}
			if(cfgResult != null && !"".equals(cfgResult)) {
				JSONObject ret = new JSONObject(cfgResult);
				Iterator<String> it = ret.keys();
				Map mapConfig = new ConcurrentHashMap();
				while(it.hasNext()){
					String key = it.next().toString();
					Object objValue = ret.get(key);
					if(objValue != null) {
						// Each value is stored trimmed in its string form, e.g. the number 3
						// becomes "3".
						String valueStr = objValue.toString().trim();
						configHandle.putOnline(key, valueStr);
						mapConfig.put(key, valueStr);
					}
				}
				
				if(mapConfig.size() > 0) {
					setted = true;
					AndroidUtils.saveOnlineConfig(this.context, mapConfig);
					// setted is already true here, so an exception from this point on does not
					// trigger private mode.
					String sendModeStr = (String)mapConfig.get("SEND_MODE");
					DebugLog.log("load online config success. sendmode is:" + sendModeStr.toString());
				}
			}
		} catch (Throwable e) {
			DebugLog.logError("CfgUpdateThread异常", e);
		} finally {
			if(!setted) {
				configHandle.setMode("private");
				DebugLog.log("load online config not normally");
			}
		}
	}
}
