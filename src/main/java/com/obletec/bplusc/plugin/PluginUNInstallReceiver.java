/*
 * Reacts to package broadcasts whose data names the night skin package by deleting that skin's
 * downloaded APK. On a package removal, it falls back to the default skin if the night skin is
 * active but can no longer be loaded.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;

/**
 * 删除插件 Receiver
 *
 */
public class PluginUNInstallReceiver extends BroadcastReceiver 
{
    @Override
	public void onReceive(Context context, Intent intent) 
	{
    	String action = intent.getAction();
    	String packageData = intent.getDataString();
    	try {
	    	// The data string has the form "package:<name>", so cutting the prefix leaves the
	    	// name. Any exception here, such as a missing data string, is swallowed so the removal
	    	// handling below still runs.
	    	if ("com.renvilia.reader.skin.night".equals(packageData.substring("package:".length()))) {
	    		PluginInfoData skinPlugin = PluginUtils.createPluginInfo(context, "0101");
	    		if (skinPlugin.apkPath != null) {
	    			PluginUtils.deleteFile(skinPlugin.apkPath);
	    		} else if (skinPlugin.downloadUrl != null) {
	    			// Without a stored path, the APK path is rebuilt from a hash of the download
	    			// URL under the books directory.
	    			skinPlugin.apkPath = "/sdcard/Reader_qljx/Books/" + HttpUtils.hashString(skinPlugin.downloadUrl) + ".apk";
	    			PluginUtils.deleteFile(skinPlugin.apkPath);
	    		}
	    	}
    	} catch (Exception e) {}
    	
    	if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (LocalMainActivity.getInstance() != null) {
            	String skinMode = ReaderPreferences.getSkinMode();
            	// When loading fails, the skin is reset, the default mode is stored, listeners are
            	// notified and night theme is turned off before committing.
            	if (("com.renvilia.reader.skin.night".equals(skinMode)) && !SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
            		SkinManager.loadSkin("");
    				ReaderPreferences.setSkinMode("default");
                    context.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));

                    ReaderPreferences.setNightTheme(false);
                    ReaderPreferences.commit();
            	}
            }
        }
	}
}
