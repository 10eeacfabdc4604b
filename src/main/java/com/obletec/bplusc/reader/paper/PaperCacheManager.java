/*
 * Tracks cached entries in a concurrent map and deletes their image files from the shared images
 * directory. removeUrl drops one map key and deletes the file named by the hashed key. clearAll
 * removes every entry by its item's news title, then drops the map, deletes directory files
 * without an extension, and drops the queue. After clearAll both the map and the queue are null,
 * so later removeUrl calls return false and clearQueue does nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PaperCacheManager {
	
	// 上下文
    private Context context;

    /** URL链接REF节点集合 **/
    private ConcurrentHashMap entries = new ConcurrentHashMap();

    private LinkedList urlQueue = new LinkedList();
    
    public PaperCacheManager(Context context) {
		this.context = context;
	}
        
    /**
     * Maps the key to its cache file name through StorageUtils.hashFileName and deletes that file
     * from the images directory if it exists. Any exception is printed and swallowed.
     */
    private void deleteCachedFile(String url) {
    	
    	try {
    		//文件名
    		url = StorageUtils.hashFileName(url);
			
    		String filename = StorageUtils.getImagesDir() + url;
			File file = new File(filename);
			
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 删除本地缓存
     */
    private void deleteStaleFiles() {
    	
    	// Deletes each entry of the images directory whose name contains no dot, so files with an
    	// extension such as .jpg are kept. Exceptions are printed and swallowed.
    	try {
			File file = null;
			
			String dirName = StorageUtils.getImagesDir();
			
			file = new File(dirName);
			if (file.exists() && file.isDirectory()) {
				File[] subFiles = file.listFiles();
				int subFilesNum = subFiles.length;
				if (subFilesNum >0) {
					for (int i = 0; i < subFilesNum; i++) {
						file = subFiles[i];
						
						String subPath = file.getAbsolutePath();
						
						// Takes the name after the last slash, e.g. a path ending in images/abc123
						// gives abc123.
						String tmpName = subPath.substring(subPath.lastIndexOf("/") + 1);
						if (null != tmpName && !tmpName.contains(".") && !tmpName.endsWith(".png") && !tmpName.endsWith(".jpg") && !tmpName.endsWith(".jpeg") && !tmpName.endsWith(".gif") && !tmpName.endsWith(".bmp")) {
							file = new File(subPath);
							if (file.exists()) {
								file.delete();
								Logger.info("MnPaperNewsModel", subPath + " deleted success!!!");	
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /** 删除所有的资源 **/
    public void clearAll() {
        if (entries != null) {
        	// Each entry goes through removeUrl using the item's news title, which also deletes
        	// the cached file for that title. The map is cleared afterwards regardless of what
        	// removeUrl returned.
        	Iterator iter = entries.entrySet().iterator();
        	while (iter.hasNext()) {
        		Map.Entry entry = (Map.Entry) iter.next();
				PaperItem item = (PaperItem) entry.getValue();
        		removeUrl(item.getNewsTitle());
        	}
            entries.clear();
            // Stays null from here on, and removeUrl checks for that.
            entries = null;
        }
        
        //删除本地磁盘的文件
        deleteStaleFiles();
        
        if (urlQueue != null) {
            urlQueue.clear();
            urlQueue = null;
        }
    }
    
    /**
     * 根据URL删除链接及本地缓存文件
     */
    public synchronized boolean removeUrl(String url) {
    	Object removed = null;
        // Null, empty or whitespace-only keys, and a manager already cleared, return false without
        // touching disk.
        if (url == null || "".equals(url.trim()) || entries == null) {
            return false;
        }
        // The file is deleted even when the key was not in the map. The return value only reports
        // whether a map entry existed.
        removed = entries.remove(url);
        //删除本地存在的缓存文件
        deleteCachedFile(url);
        Logger.info("MnPaperNewsModel", "341..removeURL=" + url);
        return (removed != null);
    }
    
    /**
     * Empties the queue but keeps it usable, unlike clearAll, which sets it to null.
     */
    public void clearQueue() {
        if (urlQueue != null && !urlQueue.isEmpty()) {
            urlQueue.clear();
        }
    }
}
