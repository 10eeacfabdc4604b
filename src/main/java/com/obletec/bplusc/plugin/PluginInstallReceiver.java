/*
 * Handles two plugin broadcasts: one passes a downloaded APK path to AppHelper for installation,
 * the other extracts a plugin zip into a target directory. After an extraction attempt, the
 * plugin's config entry is deleted through HttpUtils whether or not extraction worked. Only a
 * successful extraction is followed by a PLUGIN_UNZIP_COMPLETED broadcast carrying the same plugin
 * id, which PluginManagement registers for.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 系统插件安装和解压 Receiver
 *
 */
public class PluginInstallReceiver extends BroadcastReceiver 
{
    @Override
	public void onReceive(Context context, Intent intent) 
	{
    	String action = intent.getAction();
    	if (action.equalsIgnoreCase("PLUGIN_INSTALL_ACTION")) {
    		String pluginPath = intent.getStringExtra("APK_PATH");
    		AppHelper.installApk(context, pluginPath);
    	} else if (action.equalsIgnoreCase("PLUGIN_UNZIP_ACTION")){
    		String zipPath = intent.getStringExtra("ZIP_PATH");
    		String unzipPath = intent.getStringExtra("UNZIP_PATH");
    		boolean unzipped = unzipPlugin(context, zipPath, unzipPath);
    		String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
			// Runs before the success check, so the config entry is cleared even when extraction
			// fails.
			HttpUtils.deleteConfig(pluginId);
			// A pack that failed to unpack is not announced, so nothing takes it for installed.
			if (!unzipped) {
				return;
			}
			
			Intent msg = new Intent("PLUGIN_UNZIP_COMPLETED");
			msg.putExtra("PLUGIN_ID_TAG", pluginId);
			context.sendBroadcast(msg);
    	}
	}
	
	/**
	 * Returns true only if every entry is processed without an IOException. The zip file is
	 * deleted only in that case; on failure it is kept and the failure toast is shown instead.
	 */
	private boolean unzipPlugin(Context context, String zipPath, String unzipPath){
		int size;
		byte[] buffer = new byte[4096];

		ZipInputStream zis = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(zipPath));
			zis = new ZipInputStream(bis);
			String destPath = new File(unzipPath).getCanonicalPath();
			ZipEntry entry = null;
			while ((entry = zis.getNextEntry()) != null) {
				// Paths are joined by plain concatenation, so unzipPath needs a trailing
				// separator: "/data/p/" plus "lib/a.so" gives "/data/p/lib/a.so", while "/data/p"
				// would give "/data/plib/a.so".
				File newFile = new File(unzipPath + entry.getName());
				// 跳过解压目录之外的条目
				if (!newFile.getCanonicalPath().startsWith(destPath)) {
					zis.closeEntry();
					continue;
				}
				if (!entry.isDirectory()) {
					File dir = newFile.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(newFile);
					try {
						while ((size = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, size);
						}
					} finally {
						fos.close();
					}
				} else {
					newFile.mkdirs();
				}
				zis.closeEntry();
			}
			zis.close();
			Toast.makeText(context, R.string.plug_in_manage_status_install_success, Toast.LENGTH_SHORT).show();
			new File(zipPath).delete();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.plug_in_manage_status_install_failed, Toast.LENGTH_SHORT).show();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
