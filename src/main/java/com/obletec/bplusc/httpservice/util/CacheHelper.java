/*
 * Helpers for cached data. One opens the "CMReader" preferences through the com.obletec.bplusc
 * package context; the other builds the cache file path for a content and an optional chapter.
 */
package com.obletec.bplusc.httpservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;

public class CacheHelper {
	
	public static SharedPreferences getCachePreferences() {
		SharedPreferences preferences = null;		
		try {
			// Returns null if that package is not found, so callers must check the result.
			Context context = HttpUtils.getContext().createPackageContext(
					"com.obletec.bplusc", Context.CONTEXT_IGNORE_SECURITY);
			preferences = context.getSharedPreferences("CMReader",
					Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {}
		return preferences;
	}

	public static String buildCacheFilename(String contentId, String chapterId) {		
		String append;
		String cacheDir = StorageUtils.getCacheDir();
		// For example, contentId "12" with chapterId "3" gives cacheDir + "12_3.xml", while a null
		// or empty chapter gives cacheDir + "12.xml".
		if (chapterId == null || "".equals(chapterId)) {
			append = "";
		} else {
			append = "_" + chapterId;
		}	
		String cachedFile = cacheDir + contentId + append + ".xml";
		Logger.info("ReaderUtil", "ReaderUtil cachedFilename=" + cachedFile);
		return cachedFile;
	}
}
