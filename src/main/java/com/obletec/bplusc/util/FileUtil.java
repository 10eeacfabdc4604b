/*
 * File existence checks: one for any path, and one for a name inside the app's fixed bak_image
 * data directory.
 */
package com.obletec.bplusc.util;

import java.io.File;

public class FileUtil {

	/**
	 * 判断文件是否存在
	 * @param path 路径
	 * @return true文件存在，false文件不存在
	 */
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * bak_image目录下文件是否存在
	 * @return 存在为true，不存在或路径为空为false
	 */
	public static boolean bakImageExists(String name) {
		// A null name returns false rather than checking a file literally called "null".
		if (name == null) {
			return false;
		}
		File tmpFile = new File("/data/data/com.renvilia.reader.qljx/bak_image/" + name);
		return tmpFile.exists();
		
	}
}
