/*
 * Decides where books and images are stored, on the SD card or in the app's internal data
 * directory, from the saved store position, and keeps that setting consistent with the card's
 * state. registerMediaReceiver or setContext must run first, because they store the Context that
 * isSdcardStorage and handleSdcardChange need for string resources and preference loading.
 * registerMediaReceiver also installs MediaStateReceiver, which shares context and pendingRestore
 * with this class. The books and images getters fall back to internal paths when the storage check
 * throws, and they and the cache getter create their directory on every call.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.DebugConfig;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.book.BookReader;
import com.renvilia.reader.qljx.R;

import java.io.File;

/***************************************************************
 * 物理存储管理类，提供公共函数，完成以下功能：
 *     监听sdcard事件，保证当sdcard变化时，相关业务可以做相应的处理
 *     提供获取存储根目录、Book存储目录、Image存储目录的方法
 ***************************************************************/
public class StorageUtils {
	/**
	 * Read once at class load; gates the debug log in getFreeSpace.
	 */
	private static final Boolean logEnabled = DebugConfig.DEBUG;
	/** 收到SD卡共享广播时，是否需要通知阅读器重新加载 */
	static boolean pendingRestore = false;
    /**sd卡变化的广播监听器*/
	private static BroadcastReceiver mediaReceiver = null;
    /**Context，用于接收sd卡变化广播，改变存储路径设置*/
    static Context context;
    /**
     * Guards against registering the receiver twice; cleared only by a successful unregister.
     */
    private static boolean receiverRegistered = false;
    
    
    /**
     * 注册sd卡变化的广播接收器
	 *
     * @param ctx Context
     */
    public static void registerMediaReceiver(Context ctx) {
    	if(receiverRegistered){
    		return;
    	}
        // Stored before the null check, so the latest Context is used by later preference and
        // resource lookups.
        context = ctx;
        if(mediaReceiver == null){
        	mediaReceiver = new MediaStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            // Media broadcasts carry a file: URI as data, and a filter with no data scheme would
            // not match them.
            filter.addDataScheme("file");
            ctx.registerReceiver(mediaReceiver, filter);
            receiverRegistered = true;
        }
	}

    /** 
	 * 反注册sd卡变化的广播接收器
	 * @param ctx Context
	 */
    public static void unregisterMediaReceiver (Context ctx) {
    	if (mediaReceiver != null && receiverRegistered) {
    		try{
	    		// If unregistering throws, both fields are left unchanged and the receiver is
	    		// kept.
	    		ctx.unregisterReceiver(mediaReceiver);
	    		receiverRegistered = false;
				mediaReceiver = null;
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
	}
  
    
    /**
     * 获取存储根目录
     *
     * @return String 存储根目录
     */
    public static String getStorageRoot() {
    	String root = "/data/data/com.renvilia.reader.qljx/";
    	try {
    		// If the storage check throws, the internal path set above is kept.
    		root = isSdcardStorage() ? getExternalStoragePath() + "/" : "/data/data/com.renvilia.reader.qljx/";
		} catch (Exception e) {
		}
        return root;
    }  
    
    public static String getExternalStoragePath(){
    	return Environment.getExternalStorageDirectory().getPath();
    }
    /**
	 * 判断当前存储选择是否为手机
	 */
	public static boolean isPhoneStorage(){
		boolean iret = true;
		try {
			// Defaults to true, so an exception in the check reports phone storage.
			iret = isSdcardStorage()?false:true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iret;
	}
    
    public static String getMountedSdcardPath(){
    	return isSdcardMounted()?Environment.getExternalStorageDirectory().getPath():null;
    }
    
    public static boolean isSdcardMounted(){
    	if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
    		return true;
    	}
    	return false;
    }
    
    

    
    /** 
     * 判断存储选择是否为SD卡，如果为空，则侦测当前存储设备
     * @return boolean
     */
    public static boolean isSdcardStorage(){
		String storage = ReaderPreferences.getStorePosition();
		// First run: the choice is made from whether external storage is mounted and is saved
		// immediately, so later calls skip detection.
		if("".equals(storage)){//第一次启动，需要侦测当前storage属性
			if (Environment.MEDIA_MOUNTED.equals(Environment
	                .getExternalStorageState())) {
				storage = context.getString(R.string.settingpref_store_sdcard);
	        }else{
	        	storage = context.getString(R.string.settingpref_store_phone);
	        }
			ReaderPreferences.setStorePosition(storage);
			ReaderPreferences.commit();
		}else if(storage.equalsIgnoreCase("sdcard") && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			storage = context.getString(R.string.settingpref_store_phone);
			ReaderPreferences.setStorePosition(storage);
			ReaderPreferences.commit();
		}
		// The comparison ignores case, so SDCARD and sdcard both count as card storage.
		return storage.equalsIgnoreCase("sdcard");
	}
    
    
    /** 
     * 获取Book存储目录
     * @return String
     */
    public static String getBooksDir (){
    	String booksDir = "/data/data/com.renvilia.reader.qljx/Reader_qljx/Books/";
    	try {
    		booksDir = isSdcardStorage() ? (getExternalStoragePath()
    				+ "/Reader_qljx/Books/") : "/data/data/com.renvilia.reader.qljx/Reader_qljx/Books/";
    	} catch (Exception e) {
    	}
       	// Called on every request, so the returned directory exists on whichever medium is
       	// current.
       	ensureDirectory(booksDir);
        return booksDir;
    }

    /**
     * 获取Image存储目录
     * @return String
     */
    public static String getImagesDir (){
    	String imagesDir = "/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/";
    	try {
			imagesDir = isSdcardStorage() ? (getExternalStoragePath() + "/Reader_qljx/Images/")
					: "/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/";
		} catch (Exception e) {
		}
    	ensureDirectory(imagesDir);
        return imagesDir;
    }

    /**
     * 获取Cache存储目录
     * @return String
     */
    public static String getCacheDir (){
    	ensureDirectory("/data/data/com.renvilia.reader.qljx/cache/");
        return "/data/data/com.renvilia.reader.qljx/cache/";
    }
    
    /** 
     * 生成哈希文件名
     * @param fileName String
     * @return String
     */
    public static String hashFileName(String fileName) {
    	// Examples: cover.JPG becomes its hashCode plus .JPG, notes.txt becomes the bare hashCode
    	// (possibly negative, like -123), and a name with no dot, or a null name, gives null.
    	String hashFileName = null;
    	if (null != fileName) {
    		int index = fileName.lastIndexOf(".");
    		if (-1 != index) {
    			// The suffix starts at the last dot, so archive.tar.gz yields .gz.
    			String suffix = fileName.substring(index);
    			if (!".png".equalsIgnoreCase(suffix) &&
    					!".jpg".equalsIgnoreCase(suffix) &&
    					!".jpeg".equalsIgnoreCase(suffix) &&
    					!".gif".equalsIgnoreCase(suffix) &&
    					!".bmp".equalsIgnoreCase(suffix)) {
    				hashFileName = String.valueOf(fileName.hashCode());
    			} else {
    				hashFileName = String.valueOf(fileName.hashCode()) + suffix;
    			}
    		}
    	}
    	return hashFileName;
    }
    
    /** 
     * 保证指定的目录存在
     * @param path String
     * @return void
     */
    private static void ensureDirectory(String path) {
		File dir = new File(path);
		if (false == dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
	}
    
    /**
	 * 设置Context
	 * @param ctx Context
	 */
    public static void setContext (Context ctx) {
    	context = ctx;
    }
    
    /**
     * 当sdcard变化时，切换存储位置为手机并关闭阅读器
     */
    static void handleSdcardChange () {
    	Logger.error("CM_Utility", "prosessSdcardChange()");
		String storage ;
		// Preferences are loaded from the stored context if they have not been loaded yet, so this
		// works when the receiver fires before any screen has loaded them.
		if(ReaderPreferences.getPreferences() == null){
			ReaderPreferences.load2(context);
			storage = ReaderPreferences.getStorePosition();
		}else{
			storage = ReaderPreferences.getStorePosition();
		}
		Logger.error("CM_Utility", "ACTION_MEDIA_EJECT  storage="+storage);
        // Only a card setting is switched to phone; if the book reader is open, it shows a toast
        // and is finished.
        if(storage.equalsIgnoreCase(context.getString(R.string.settingpref_store_sdcard))){
        	ReaderPreferences.setStorePosition(context.getString(R.string.settingpref_store_phone));
			ReaderPreferences.commit();
			if(BookReader.getInstance() != null){
				Toast.makeText(BookReader.getInstance(), "SD卡非正常移除", Toast.LENGTH_SHORT).show();
				BookReader.getInstance().finish();
			}
        }    	
    }
    
    /**
	 * 
	 * @param needRestore boolean 收到SD卡共享广播时是否需要通知阅读器重新加载
	 */
    public static boolean isPendingRestore() {
		return pendingRestore;
	}

    public static void setPendingRestore (boolean needRestore) {
		pendingRestore = needRestore;
	}

	public static long getFreeSpace(){
		if(logEnabled){
			Logger.error("PhysicalStorage", "into CM_Utility getFreeSpace mehtod");
		}
		// Free bytes equal available blocks times block size; for example, 1000 blocks of 4096
		// bytes give 4,096,000, and a missing root gives 0. getStorageRoot is called twice and may
		// re-run the storage check each time.
		File pathFile=new File(StorageUtils.getStorageRoot());
		long freeSpace;
		if(pathFile.exists() && pathFile.isDirectory()){
			StatFs statfs = new StatFs(StorageUtils.getStorageRoot());
	        //获取每个block的size
			long nBlocSize = statfs.getBlockSize();
	        //获得可供程序使用的Block 的数量
			long nAvailaBlock = statfs.getAvailableBlocks();
			freeSpace = nAvailaBlock*nBlocSize;
		}else{
			freeSpace = 0;
		}
		return freeSpace;
	}
}
