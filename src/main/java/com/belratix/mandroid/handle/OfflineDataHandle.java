/*
 * Keeps tracking lines that could not be sent yet in one file, mydata.bin, and later sends them to
 * the tracking server. The file sits on the SD card when one is mounted and in app-private phone
 * storage otherwise. Every read empties the file, and when the file grows past a configured size,
 * the older half is dropped. sendData reads and empties the store, then posts the lines either one
 * URL at a time through a thread that reports back to onResult, or as a single gzip body. onResult
 * writes lines that failed back into the store. The static sending flag tracks whether stored
 * lines are still waiting.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Environment;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.event.HttpResult;
import com.belratix.mandroid.callback.ResultCallback;
import com.belratix.mandroid.task.CommonHttpTouchThread;
import com.belratix.mandroid.task.HttpPostGzipThread;
import com.belratix.mandroid.task.WifiGatedTask;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;
import com.belratix.mandroid.tools.LineCodec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 离线存储的统一控制类
 */
public class OfflineDataHandle  implements ResultCallback {
	
	/**
	 * Lazily created singleton returned by getInstance; creation is not synchronized.
	 */
	protected static OfflineDataHandle instance;
	/**
	 * Set once by the static initializer and again by saveToSdCard after a write failure, so later
	 * saves can fall back to phone storage.
	 */
	protected static boolean sdCardAvailable = false;
	/**
	 * External storage path, always ending in a separator once set, for example "/sdcard" becomes
	 * "/sdcard/"; empty when unavailable.
	 */
	protected static String sdRoot = "";
	
	private Context context = null;
	private ConfigHandle config = null;
	
	protected static String recomDirName = "myrecom";
	protected static String imageDirName = "rimg";
	/**
	 * Full SD directory path, built as sdRoot plus the configured OFFLINE_SDCARD_DIR plus a
	 * trailing separator.
	 */
	private String dataDir = "";
	
	//离线数据最大字节数，解析失败时默认5mb
	private long maxBytes = 0l;
	
	//一旦需要发送，就置为true，处于等待回调的状态，回调的时候，如果仍然有需要发送的行，那么就仍然发送。
	//只有当完成了最多一次发送，且最后一次返回数据为空时，sending才置为false
	protected static boolean sending = false;
	
	static{
		//类启动时，判断是否能够使用sdcard
		initSdCard();
	}
	
	public static OfflineDataHandle getInstance(Context context){
		if (instance == null){
			instance = new OfflineDataHandle(context);
		}
		return instance;
	}
	
	protected static void initSdCard(){
		//先判断是否支持sd卡
		try{
			// Any failure of the mount check is treated as no SD card, so storage goes to the
			// phone.
			sdCardAvailable = isSdCardMounted();
		}catch(Throwable e){
			sdCardAvailable = false;
			DebugLog.logError("检查 sd卡是否mount失败", e);
		}
		
		//获取sdcard路径
		if (sdCardAvailable){
			try{
				sdRoot = getSdCardRoot();
				if (sdRoot != null){
					sdRoot = sdRoot.trim();
					
					//强制以/结尾
					if (!sdRoot.endsWith(File.separator)){
						sdRoot = sdRoot + File.separator;
					}
				}else{
					sdRoot = "";
				}
			}catch(Throwable e){
				DebugLog.logError("检查 sdroot失败", e);
			}
		}
		
		DebugLog.log("SD卡存储支持："+sdCardAvailable+",sdcard root:"+sdRoot);
	}
	
	public static synchronized void setSending(boolean sending) {
		OfflineDataHandle.sending = sending;
	}
	public static boolean isSending() {
		return sending;
	}

	/**
	 * Reads config once, so the storage directory and size limit are fixed for the life of the
	 * singleton.
	 */
	public OfflineDataHandle(Context context){
		this.context = context;
		config = ConfigHandle.getInstance(context);
		
		//读取离线数据目录
		String dir = config.getConfig("OFFLINE_SDCARD_DIR");
		if (!dir.endsWith(File.separator)){
			dir = dir + File.separator;
		}
		// Relies on sdRoot already ending in a separator, so the two parts join into a valid path.
		dataDir = sdRoot + dir;
		
		//获取最大离线数据存储容量
		String maxstr = config.getConfig("OFFLINE_MAX_MB");
		try{
			// Converts megabytes to bytes; for example "2.5" gives 2.5 * 1048576 = 2621440 bytes.
			maxBytes = new Double(Double.parseDouble(maxstr) * 1024d * 1024d).longValue();
		}catch(Throwable e){
			DebugLog.logError("max offline len parse error, set default 5MB", e);
			maxBytes = 5l * 1024l * 1024l;
		}
		
	}

	/**
	 * 发送离线数据
	 * 
	 * @param netStatusDefine
	 *            网络设置
	 * @param needZip
	 *            是否以gzip方式发送
	 */
	public void sendData(String netStatusDefine, boolean needZip){
		DebugLog.log("needZip="+needZip);
		//如果支持gzip，那么继续调用
		if (needZip){
			DebugLog.log("------------------------_sendOfflineDataZip");
			sendZip(netStatusDefine);
			
		}
		//需要明文发送的
		else{
			DebugLog.log("------------------------_sendOfflineDataNormal");
			sendPlain(netStatusDefine);
			
		}
	}
	
	/**
	 * Reading also empties the store, so from here until onResult the lines exist only in memory.
	 */
	private void sendPlain(String netStatusDefine){
		String[] beh = readOfflineBehaviors();
		
		List<String> validLines = new ArrayList<String>();
		
		if(beh== null||beh.length<1){
			return ;
		}
		
		for (String temp:beh){
			// Entries of one character or less are skipped and not saved again.
			if (temp != null && temp.length()>1){
				String url=Track.getServerUrl()+"track/mapp.php?"+temp;
				DebugLog.log("URL::::::"+url);
				validLines.add(url);
			}else{
				DebugLog.log("OfflineDataHandle.sendOfflineData invalid beh found");
			}
			
		}
		
		if (validLines.size() > 0) {
			String[] dataArray = new String[validLines.size()];
			validLines.toArray(dataArray);

			CommonHttpTouchThread netCaller = null;
			// 根据网络设置选择发送线程
			if (netStatusDefine.equals("ALL")) {
				netCaller = new CommonHttpTouchThread(context,dataArray, this);
			} else if (netStatusDefine.equals("WIFI")) {
				netCaller = new WifiGatedTask(context,dataArray, this);
			} else if (netStatusDefine.equals("2_3G")) {
				netCaller = new CommonHttpTouchThread(context,dataArray, this);
			}

			// An unrecognised netStatusDefine leaves netCaller null, so the lines just read are
			// saved again rather than lost.
			if (netCaller != null) {
				new Thread(netCaller).start();
			} else {
				// 无可用发送线程时，将已读出的行重新保存
				for (String temp : beh) {
					if (temp != null && temp.length() > 1) {
						saveBehavior(temp);
					}
				}
			}
		} 
	}
	
	private void sendZip(String netStatusDefine){
		DebugLog.log("-----------------netAllowed checking");
		//先检查手机网络是否可用
		String netallow=AndroidUtils.getNetworkType(context);	
		
		// When there is no network, this returns before reading, so nothing is removed from the
		// store.
		if(netallow.equals("NULL")){
			DebugLog.log("-----------------NET_NULL,return.");
			return ;
		}
		
		boolean netAllowed = false;
		//再检查设置中的网络设定
		//2g/3g/wifi
		if (netStatusDefine.equals("ALL")
				|| (netStatusDefine.equals("WIFI") && netallow.equals("WIFI"))
				|| (netStatusDefine.equals("2_3G") && (netallow.equals("2_3G")||netallow.equals("WIFI")))
				) {
			netAllowed = true;
		}
		
		if (netAllowed){
			DebugLog.log("-----------------netAllowed!");
			String[] beh = readOfflineBehaviors();
			
			//如果未读取到可用的离线数据，那么无需发送
			if(beh==null||beh.equals("null")||beh.length<1){
				setSending(false);
				DebugLog.log("send nothing");
				return ;
			}
			
			DebugLog.log("send preparing");
			StringBuilder sb=new StringBuilder();
	        for(int i=0;i<beh.length;i++){
	            String temp=beh[i].trim();
	            // Only trimmed lines longer than five characters go into the body, one per line.
	            if(temp.length()>5){
	                sb.append(temp+"\n");
	            }
	        }
	        
	        String url = Track.getServerUrl()+"track/gzbeh.php";
	        
	        String msg=sb.toString().trim();
	        
	        DebugLog.log("URL::::::"+url);
	        DebugLog.log("MESSAGE::::::"+msg);
	        
	        //在新线程中发送
	        new Thread(new HttpPostGzipThread(url,msg,"UTF-8")).start();  
	        // The flag is cleared right after the thread starts, without waiting for the upload to
	        // finish.
	        setSending(false);
	        DebugLog.log("_sendOfflineDataZip, 满足发送条件,发送...");

		}else{
			DebugLog.log("_sendOfflineDataZip, 不满足发送条件");
		}
	}

	/**
	 * 说明：写离线数据
	 * 
	 * @param behavior
	 */
	public synchronized boolean saveBehavior(String behavior) {
		boolean rt = false;
		
		//先写入sdcard
		DebugLog.log("offline.save:"+behavior + ",issdok:"+sdCardAvailable+",sdroot:"+sdRoot);
		// Uses the SD card only if it was mounted and its root is a real, non-empty path other
		// than the text "null"; otherwise it falls back to phone storage.
		if (sdCardAvailable && sdRoot != null && sdRoot.length() > 0 && !sdRoot.equalsIgnoreCase("null")) {
			DebugLog.log("write sdcard");
			rt = saveToSdCard(behavior);
		}
		//再使用手机写入
		else if(context != null){
			DebugLog.log("write phone storage");
			rt = saveToPhone(behavior);
		}
		
		return rt;
	}
	
	/**
	 * 说明：读取离线数据
	 */
	private synchronized String[] readOfflineBehaviors() {
		String[]  rt = null;
		
		//先读取sdcard
		String temp="";
		
		if (sdCardAvailable && sdRoot != null && sdRoot.length() > 0 && !sdRoot.equalsIgnoreCase("null")) {
			// Passing true empties the backing file after reading, so each call returns every
			// stored line exactly once.
			temp = readSdCardData(true);
		}
		//再使用手机读取
		else if(context != null){
			temp = readPhoneData(true);
		}
		
		DebugLog.log("offline.read:" + temp + ",issdok:" + sdCardAvailable
				+ ",sdroot:" + sdRoot);

		if (temp == null || temp.length() < 1) {
			return null;
		} else {
			// 分割行
			String[] lines = temp.split("\n");
			List<String> temps = new ArrayList<String>();

			for (String v : lines) {
				
				//如果是uuid，那么表示uuid变动前的离线行了
				if (v.startsWith("uuid")){
					temps.add(v);
				}
				else{
					String decodeTemp = LineCodec.decode(v);
					temps.add(decodeTemp);
				}

			}
			
			if (temps.size() < 1) {
				return null;
			}
			else{
				rt = new String[temps.size()];
				temps.toArray(rt);
			}
		}
		
		return rt;
	}
	
	/***
	 * 保存一行到phone中
	 * @param behavior
	 */
	private boolean saveToPhone(String behavior){
		boolean rt = true;
		
		FileOutputStream fos = null;  
		try
        {
			List<String> temps = new ArrayList<String>();
			
			try{
				//需要检查文件的大小，如果文件过大，要将其缩减一半
				FileInputStream fis = context.openFileInput("mydata.bin");
				// available() is taken as the file size; if the file is missing, the exception is
				// caught below and the write still goes ahead.
				int len = fis.available();
				try{
					fis.close();
				}catch(Throwable e){
					e.printStackTrace();
				}
				
				if (len > maxBytes){
					DebugLog.log("_saveLine2PhoneStorage文件大小超标，需要减半");
					// Reads and empties the file so it can be rewritten with only the newer half.
					String str = readPhoneData(true);
					
					if (str != null && str.length() > 0){
						String[] lines = str.split("\n");
						
						String line = null;
						// Keeps the lines from index length/2 onward; for example, seven lines
						// keep indices 3 to 6, which is four lines.
						for (int i = lines.length / 2; i < lines.length; ++i){
							line = lines[i];
							
							if (line != null && line.trim().length() > 0){
								temps.add(line.trim());
							}
						}
					}
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
			
			fos = context.openFileOutput("mydata.bin", Context.MODE_PRIVATE|Context.MODE_APPEND);  
			
			//先写入旧数据
			if (temps.size() > 0){
				for (String line:temps){
					// Kept lines are written as they are, because they are already encoded.
					fos.write((line+ "\n").getBytes());
				}
			}
			
			//写入新数据
			fos.write((LineCodec.encode(behavior)+ "\n").getBytes());  
			fos.flush();
        }catch(Throwable e){
        	DebugLog.log(e.toString());
        	rt = false;
        }  finally{
			if (fos != null){
				try{
					fos.close();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
			// The flag is set even when the write failed, marking stored data as pending.
			setSending(true);
        }
        
        return rt;
	}
	
	/**
	 * 读取手机内存中的历史数据
	 * 
	 * @param cleanAfterRead
	 *            读取结束后，是否清空
	 */
	protected String readPhoneData(boolean cleanAfterRead) {
		String str = "";
		
		try {
			str = readPhoneFile("mydata.bin");
		} catch (Throwable e) {
			DebugLog.logError("读取手机存储中的内容时发生异常1", e);
		}finally{
			// The file is emptied in finally, so it is cleared even if the read threw.
			if (cleanAfterRead){
				//清空文件
				clearPhoneFile();
			}
		}
		
		return str;
	}
	
	/**
	 * 读取手机指定文件
	 * @param fileName
	 */
	private String readPhoneFile(String fileName){
		String str = "";
		FileInputStream fis = null;  
		try{
			fis = context.openFileInput(fileName);
			int length = fis.available();
			
			//为空文件也当不存在文件处理
			if (length < 1){
				return str;
			}
			
			byte[] buffer = new byte[length];  
			// A single read fills the buffer sized from available(), and the bytes are decoded
			// with the platform default charset.
			fis.read(buffer);     
			str = new String(buffer);  
			
			//null文件也当不存在文件处理
			if (str == null||str.equals("")){
				str = "";  
			}
			else{
				str=str.trim();  
			}
			
			
		}catch(Throwable e){
			DebugLog.logError("读取手机存储中的内容时发生异常", e);
		}finally{
			if (fis != null){
				try{
					fis.close();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		}
		
		return str;
	}


	private void clearPhoneFile(){
		PrintWriter printWriter = null;  
		try
        {
			File readFile = context.getFileStreamPath("mydata.bin");
			
			// Opening a FileWriter without append truncates the file to zero length; nothing is
			// written.
			printWriter = new PrintWriter(new FileWriter(readFile, false));  
            printWriter.flush();  
        }catch(Throwable e){
        	DebugLog.logError("读取手机存储中的内容时发生异常2",e);
        }  finally{
			if (printWriter != null){
				printWriter.close();
			}
        }
	}
	
	
	/***
	 * 读取向SDCard写入的数据，cleanAfterRead为true时读取后清空
	 * @param cleanAfterRead
	 */
	protected String readSdCardData(boolean cleanAfterRead){
		DebugLog.log("cleanAfterRead="+cleanAfterRead);
		
		String str = "";
		FileInputStream fis = null;  
		
		String filename = "";
		File readFile = null;
		
		try{
			//先确保输出目录存在
			File dir = new File(this.dataDir);
			if (!dir.exists()){
				dir.mkdirs();
			}
			
			filename = dataDir + "mydata.bin";
			readFile = new File(filename);
			
			// If the file is missing, this returns "" early; because fis is still null, the
			// clearing in finally is skipped.
			if (!readFile.exists()){
				return str;
			}
			
			fis = new FileInputStream(readFile);
			int length = fis.available();
			
			byte[] buffer = new byte[length];  
			fis.read(buffer);     

			// SD data is decoded as UTF-8, while phone data uses the default charset.
			str = EncodingUtils.getString(buffer, "UTF-8");  
		}catch(Throwable e){
			DebugLog.logError("读取SDCard中的内容时发生异常1", e);
		}finally{
			if (fis != null){
				try{
					fis.close();
				}catch(Throwable e){
					DebugLog.logError("读取SDCard中的内容时发生异常2", e);
				}
				
				// The file is truncated only when it was actually opened, whether or not the read
				// succeeded.
				if (cleanAfterRead && readFile != null){
					PrintWriter printWriter = null;  
					try
					{
						printWriter = new PrintWriter(new FileWriter(readFile, false));  
						printWriter.flush();  
					}catch(Throwable e){
						DebugLog.logError("读取SDCard中的内容时发生异常3", e);
					}  finally{
						if (printWriter != null){
							printWriter.close();
						}
					}
				}
			}
		}
		
		return str;
	}  
	
	/**
	 * 写入一行到sdcard
	 * @param beh
	 */
	private boolean saveToSdCard(String beh){
		boolean rt = true;
		
		File file = null;
		BufferedWriter bw = null;
		
		try{
		    
			//先确保输出目录存在
			File dir = new File(this.dataDir);
			if (!dir.exists()){
				dir.mkdirs();
			}
		    
			//组成文件名称
		    String filename = this.dataDir + "mydata.bin";
		    file = new File(filename);
		    
		    List<String> temps = new ArrayList<String>();
		    if (file.exists()){
		    	long len = file.length();
		    	// Uses the file's length in bytes, and reuses the same keep-the-newer-half rule as
		    	// saveToPhone.
		    	if (len > this.maxBytes){
		    		DebugLog.log("_saveLine2SDCardStorage文件大小超标，需要减半");
		    		
		    		String str = readSdCardData(true);
		    		if (str != null && str.length() > 0){
		    			String[] lines = str.split("\n");
		    			
		    			String line = null;
		    			for (int i = lines.length / 2; i < lines.length; ++i){
		    				line = lines[i];
		    				
		    				if (line != null && line.trim().length() > 0){
		    					temps.add(line.trim());
		    				}
		    			}
		    		}
		    	}
		    }
		    
		    bw = new BufferedWriter(new FileWriter(file, true));
		    
		    //先写旧数据
		    if (temps.size() > 0){
		    	for (String line:temps){
		    		bw.write(line + "\n");
		    	}
		    }
		    
		    bw.write(LineCodec.encode(beh)+ "\n");
		    bw.flush();
		    
		    
		    rt = true;
		}catch (Throwable e) {   
			DebugLog.logError("写离线文件失败", e);
			// Checks the SD state again after a failed write, so if the card was removed, later
			// saves go to phone storage.
			initSdCard();
			
			rt = false;
		}finally {     
			if(bw != null){
				try {     
			      bw.close();     
	          } catch (Throwable e) {     
	          	e.printStackTrace();     
	          }     
		    }     
			// Set in finally, whether or not the write succeeded.
			setSending(true);
	  }     
		
		return rt;
	}
	
	private static String getSdCardRoot(){
		return Environment.getExternalStorageDirectory().getPath();
	}  
	
	public static boolean isSdCardMounted(){
		
	   boolean rt = false;
	   
	   try{
		   // Only MEDIA_MOUNTED counts as usable; read-only or other states return false.
		   rt = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	   }catch(Throwable e){
		   DebugLog.logError("判断SDCard时异常", e);
	   }
	   
       return rt;
	}  

	/***
	 * 结果回调
	 */
	@Override
	public void onResult(HttpResult result) {
		//状态为1时，将发送失败的行重新保存到本地
		if (result.getStatus() == 1){
			// With status 1, the data is expected to be the list of URLs that failed to send.
			Object obj = result.getData();
			
			if (obj != null && obj instanceof List<?>){
				try{
					List<String> sendFailedLines = (ArrayList<String>)(obj);
					// An empty failure list means everything was delivered, so nothing is pending.
					if (sendFailedLines.size()==0){
						setSending(false);
					}else{
						for (String line:sendFailedLines){
							// Removes everything up to and including the first '?', recovering the
							// stored query; for example, "host/track/mapp.php?a=1" becomes "a=1".
							// Lines without a '?' after the first character are dropped.
							if(line.indexOf("?")>0){
								line = line.substring(line.indexOf("?")+1);
								
								this.saveBehavior(line);
								
								DebugLog.log("save offline beh:" + line);
							}
						}
						
						// Failed lines are back in storage, so the flag stays set for a later
						// send.
						setSending(true);
					}

				}catch(Throwable e){
					DebugLog.log(e.toString());
				}
			}
		}
		
		
		DebugLog.log("发送完成回调,result:"+result.getStatus()+",msg:"+result.getMessage());
	}
	

}
