/*
 * Holds app configuration in up to three layers named "local", "private" and "online", each a
 * string map inside one concurrent map, and answers lookups through getConfig. getInstance and
 * reload run initialize, which sets mode to "private", reads local values from the manifest
 * meta-data, reads private values through AndroidUtils, and starts a CfgUpdateThread with the
 * local app key and this handle. The mode field, set by setMode or by putOnline for SEND_MODE,
 * picks the layer that supplies SEND_MODE. Every other key is searched online first, then private,
 * then local.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.Track;
import com.belratix.mandroid.task.CfgUpdateThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收集配置信息
 * 
 * !!! 配置信息唯一出口
 * **/
public class ConfigHandle extends TObject{
	
	/**
	 * Maps a layer name to its key/value map; a layer is absent until its loader or putOnline
	 * stores it.
	 */
	private Map<String, Map<String, String>> configs = new ConcurrentHashMap<String, Map<String, String>>();
	/**
	 * Context from the latest initialize, used by both loaders and by the remote fetch thread.
	 */
	private Context context;
	private static ConfigHandle instance = null;
	/**
	 * Chooses the layer for SEND_MODE only; initialize resets it to "private".
	 */
	private String mode = null;
	
	public static ConfigHandle getInstance(final Context context) {
		if(instance == null) {
			instance = new ConfigHandle(context);
		}
		return instance;
	}
	
	private ConfigHandle(final Context context) {
		initialize(context);	
	}
	
	/**
	 * Reads one meta-data entry as trimmed text and normalises it by etype: 4 keeps the text, 1
	 * parses an int, 3 a long and 2 a float, while a failed parse or any other etype gives null.
	 * For example "007" with etype 1 becomes "7", and "2.5" with etype 1 becomes null.
	 */
	private String readMeta(final ApplicationInfo infos, final String metaTagName, final int etype) {
		String val = null;
		final Object oval = infos.metaData.get(metaTagName);
		if(oval != null) {
			final String s = oval.toString().trim();
			switch (etype) {
			case 4:
				val = s;
				break;
			case 1:
				try {
					val = String.valueOf(Integer.parseInt(s));
				} catch(final Throwable e) {
					val = null;
				}
				break;
			case 3:
				try {
					val = String.valueOf(Long.parseLong(s));
				} catch(final Throwable e) {
					val = null;
				}
				break;
			case 2:
				try {
					val = String.valueOf(Float.parseFloat(s));
				} catch(final Throwable e) {
					val = null;
				}
				break;
			}
		}
		return val;
	}
	
	/**
	 * On an existing instance this re-reads every layer in place and starts another fetch thread;
	 * otherwise it creates the instance.
	 */
	public static ConfigHandle reload(final Context context) {
		if(instance == null) {
			instance = getInstance(context);
		} else {
			instance.initialize(context);
		}
		return instance;
	}
	
	/**
	 * 遍历指定的配置文件
	 * 
	 * @param tarVarName  有如下几种
	 * 		==>[local, private, online]
	 * */
	private String lookup(final String tarVarName, final String cfgKey) {
		// Returns null when either the layer or the key within it is missing.
		String val = null;
		final Map<String, String> cfgObj = configs.get(tarVarName);
		if(cfgObj == null) {
			val = null;
		} else {
			val = cfgObj.get(cfgKey);
			if(val == null) {
				val = null;
			}
		}
		return val;
	}
	
	/**
	 * Needs a local layer holding MANA_APPKEY; since loadLocalConfig stores "unknown" for a blank
	 * key, a fetch starts whenever meta-data was present, and only a missing local layer is
	 * logged.
	 */
	private void startRemoteFetch() {
		final Map<String, String> cfgObj = configs.get("local");
		if(cfgObj != null && cfgObj.get("MANA_APPKEY") != null) {
			final String appkey = cfgObj.get("MANA_APPKEY");
			new Thread(new CfgUpdateThread(context, appkey, this)).start();
		} else {
			DebugLog.log("LOCAL CONFIG ERR, Miss APPKEY.");
		}
	}
	
	/**
	 * 从本地配置文件中读取配置项
	 * */
	public void loadLocalConfig() throws PackageManager.NameNotFoundException {
		final String selfPackName = context.getPackageName();
		final PackageManager pm = context.getPackageManager();
		final ApplicationInfo ai = pm.getApplicationInfo(selfPackName, PackageManager.GET_META_DATA);
		if(ai.metaData == null) {
			DebugLog.log("infos.metaData == null\uff0c\u672a\u8bfb\u53d6\u5230\u4efb\u4f55\u914d\u7f6e\u9879");
		} else {
			final Map<String, String> cfg = new ConcurrentHashMap<String, String>();
			// Each key gets a default when missing, blank or unparsable, so the local layer always
			// holds these nine keys once meta-data exists.
			String val = this.readMeta(ai, "MANA_APPV", 4);
			cfg.put("MANA_APPV", 
					(val == null || val.trim().length() < 1) ? "unknown" : val
					.trim());
			
			val = this.readMeta(ai, "MANA_APPKEY", 4);
			cfg.put("MANA_APPKEY", 
					(val == null || val.trim().length() < 1) ? "unknown" : val.trim());
			
			// A SEND_MODE entry wins; SEND_MOD is used only when SEND_MODE is blank or not an
			// integer, and 3 is the default. Example: no SEND_MODE and SEND_MOD "2" gives "2".
			String sbk = null; 
			if("SEND_MODE" != null) {
				sbk = this.readMeta(ai, "SEND_MODE", 1);
			}
			if("SEND_MOD" != null) {
				val = this.readMeta(ai, "SEND_MOD", 1);
				if(sbk == null || sbk.trim().length() < 1) {
					sbk = val;
				}
			}
			if(sbk == null || sbk.trim().length() < 1) {
				sbk = String.valueOf(3);
			}
			cfg.put("SEND_MODE", sbk.trim());
			DebugLog.log("LOCAL_SEND_MOD IS  " + sbk);
			
			val = this.readMeta(ai, "EXP_TM", 3);
			// The default expiry of 3200000 ms matches the fallback AppSessionWatcher uses when
			// EXP_TM cannot be read.
			cfg.put("EXP_TM", (val == null || val.trim().length() < 1) ? String.valueOf(3200000L) : val.trim());
			
			val = this.readMeta(ai, "MANA_CHANNEL", 4);
			cfg.put("MANA_CHANNEL", (val == null || val.trim().length() < 1) ? "unknown" : val.trim());
			
			val = this.readMeta(ai, "MANA_MANUAL", 1);
			cfg.put("MANA_MANUAL", (val == null || val.trim().length() < 1) ? String.valueOf(2) : val.trim());
			
			val = this.readMeta(ai, "OFFLINE_MAX_MB", 2);
			// Parsed floats come back in float form, so "5" is stored as "5.0", the same text as
			// the default.
			cfg.put("OFFLINE_MAX_MB", (val == null || val.length() < 1) ? String.valueOf(5.0F) : val.trim());
			
			val = this.readMeta(ai, "OFFLINE_SDCARD_DIR", 4);
			cfg.put("OFFLINE_SDCARD_DIR", (val == null || val.trim().length() < 1) ? "MaCache" : val.trim());
			
			val = this.readMeta(ai, "BEH_SEND_TARGET_ROOT", 4);
			// With no manifest entry, the send root falls back to Track.getServerUrl.
			cfg.put("BEH_SEND_TARGET_ROOT", (val == null || val.trim().length() < 1) ? Track.getServerUrl() : val.trim());
			
			// Replaces the whole local layer, so keys from an earlier load do not linger.
			configs.put("local", cfg);
		}
	}
	
	public void setMode(String val) {
		// Any other value, including null, is ignored and leaves the mode unchanged.
		if(val != null && (val.equals("local") || val.equals("private") || val.equals("online"))) {
			mode = val;
		}
	}
	
	public void putOnline(String key, String val) {
		// For SEND_MODE, a null value or the text "null" switches mode to "local" so the manifest
		// value is used; any other value switches to "online".
		if(key.equals("SEND_MODE")) {
			if(val != null && !val.equalsIgnoreCase("null")) {
				mode = "online";
			} else {
				mode = "local";
			}
		}
		// Null or "null" values are not stored, so an earlier online value for the key stays in
		// place.
		if(val == null || val.equalsIgnoreCase("null")) {
			return;
		}
		Map<String, String> subcfg = configs.get("online");
		if(subcfg == null) {
			subcfg = new ConcurrentHashMap<String, String>();
		}
		// The online layer is created on its first stored value and then updated in place.
		subcfg.put(key, val);
		configs.put("online", subcfg);
	}
	
	/**
	 * @param key 配置项键
	 * */
	public synchronized String getConfig(final String key) {
		String val = null;
		// 默认从local取得send_mode
		if(key != null && key.equals("SEND_MODE")) {
			//>local
			final String localCfg = this.lookup("local", key);
			//>online
			final String onlineCfg = this.lookup("online", key);
			//>private
			final String privateCfg = lookup("private", key);
			
			if(mode.equals("local")) {
				// 本地，则local
				val = localCfg;
				DebugLog.log("get sendmode cfg val from local, value is:" + val);
			} else if(mode.equals("online")) {
				// 线上，则online
				DebugLog.log("get sendmode cfg val from online.");
				if(onlineCfg != null && !onlineCfg.equals("null")) {
					DebugLog.log("get sendmode cfg val from online. value is:" + onlineCfg);
					val = onlineCfg;
				} else {
					DebugLog.log("get sendmode cfg val from online, but says should use local val.");
					val = localCfg;
				}
			} else if(mode.equals("private")) {
				// 私有，则private
				DebugLog.log("get sendmode cfg val from private.");
				if(privateCfg != null && !privateCfg.equals("null")) {
					DebugLog.log("get sendmode cfg val from private. value is:" + privateCfg);
					val = privateCfg;
				} else {
					DebugLog.log("get sendmode cfg val from private, but says should use local val.");
					val = localCfg;
				}
			}
		} else {
			// Other keys return the first non-null value from online, private and local in that
			// order, or null if none has it. Example: EXP_TM present only locally is returned from
			// local.
			String cfgName = null;
			cfgName = "online";
			val = this.lookup(cfgName, key);
			DebugLog.log("get cfg val from online by key:" + key);
			if(val == null) {
				DebugLog.log("get cfg val from online by key:" + key + " failed, try to get from private.");
				cfgName = "private";
				val = lookup(cfgName, key);
			}
			if(val == null) {
				DebugLog.log("get cfg val from online by key:" + key + " failed, and try to get from private failed, try to get from local.");
				cfgName = "local";
				val = this.lookup(cfgName, key);
			}
		}
		return val;
	}
	
	/**
	 * load配置内容
	 * */
	public void loadPrivateConfig() {
		// Copies the map with values trimmed and null values dropped, then replaces the private
		// layer.
		final Map<String, String> tmp = AndroidUtils.getPrivateConfig(context);
		if(tmp == null || tmp.equals("") || tmp.equals("{}") || tmp.equals("null")) {
			DebugLog.log("private log load empty...");
			return;
		}
		final Map<String, String> cfgObj = new ConcurrentHashMap<String, String>();
		for(final String key : tmp.keySet()) {
			final String val = tmp.get(key);
			if(val != null) {
				cfgObj.put(key, val.trim());
			}
		}
		configs.put("private", cfgObj);
	}
	
	/**
	 * Local config must load before startRemoteFetch reads the app key from it. An exception such
	 * as a failed package lookup skips the remaining steps and is logged, leaving mode as
	 * "private".
	 */
	protected void initialize(final Context context) {
		this.context = context;
		try {
			mode = "private";
			this.loadLocalConfig();
			this.loadPrivateConfig();
			
			this.startRemoteFetch();
		} catch(final Throwable e) {
			DebugLog.logError("ConfigHandle load config failed...", e);
		}
	}
	
}
