/*
 * Drains a static, process-wide queue of TrackEvents in an endless loop and turns each event into
 * a URL query string of device, app and event fields. Producers call offerEvent; run polls one
 * event at a time, sleeping one second when the queue is empty and 50 ms after each send.
 * Depending on the MANA_MANUAL and SEND_MODE config values and the network type, the query is
 * either sent at once with an HTTP GET or stored through OfflineDataHandle; a failed GET is stored
 * too. The previous event is kept so that each query can name the prior activity.
 */
package com.belratix.mandroid.task;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.event.TrackEvent;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.net.URLEncoder;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 数据上报处理线程
 *
 */
public class BehSendThread implements Runnable {
	
	/**
	 * Shared by all instances; ConcurrentLinkedQueue lets producers add while the sender polls.
	 */
	private static Queue pendingQueue = new ConcurrentLinkedQueue();
	/**
	 * Event handled just before the current one; it is read only to fill ref_activity_name.
	 */
	private TrackEvent lastEvent = null;
	private Context context;
	/**
	 * Makes a second call to run on the same instance return at once; it is never reset.
	 */
	private boolean running = false;
	private ConfigHandle config;
	private OfflineDataHandle dataHandle;
	
	/**
	 * If a lookup throws, the fields after it stay null and the error is only logged; a null
	 * config then sends each sendOneBeh into its catch, which returns false.
	 */
	public BehSendThread(Context context) {
		try {
			this.context = context;
			this.config = ConfigHandle.getInstance(context);
			this.dataHandle = OfflineDataHandle.getInstance(context);
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}
	
	/**
	 * 从队列中获取一个事件进行上报
	 * @return
	 */
	public static TrackEvent pollEvent() {
		// Returns null when the queue is empty, which run treats as the signal to sleep.
		return (TrackEvent)pendingQueue.poll();
	}
	
	/**
	 * With more than 100 events queued, the oldest is removed before e is added. The result is
	 * true; false only follows an exception.
	 */
	public static boolean offerEvent(TrackEvent e) {
		boolean rt = false;
		try {
			// The drop happens before the add, so a single producer keeps the queue at 101 at
			// most: with 100 queued the add makes 101, and the next offer removes the oldest
			// first.
			if(pendingQueue.size() > 100) {
				pollEvent();
				DebugLog.log("get rid of element from queue....");
			}
			pendingQueue.add(e);
			rt = true;
		} catch (Throwable e2) {
			DebugLog.log(e2.toString());
		}
		return rt;
	}
	
	/**
	 * Builds the query for one event and then either sends or stores it. Returns false for a null
	 * event, a config value that does not parse, an encoding failure or any other exception; a
	 * failed HTTP GET still returns true because the data is stored instead.
	 */
	private boolean sendOneBeh(TrackEvent beh) {
		boolean rt = false;
		
		if(beh == null) {
			DebugLog.log("BehSendThread: beh is null");
		} else {
			try{
				// This reading chooses the send path below; the netinfo query field makes a
				// separate call.
				String netinfo = AndroidUtils.getNetInfo(context);
				
				String appKey = config.getConfig("MANA_APPKEY");
				String chanel = config.getConfig("MANA_CHANNEL");
				String appv = config.getConfig("MANA_APPV");
				String manualStr = config.getConfig("MANA_MANUAL");
				String sendModeStr = config.getConfig("SEND_MODE");
				
				int manual = 2;//默认开启
				// Unlike SEND_MODE below, the text "null" is not skipped here; it fails the parse,
				// and the already polled event is dropped with false.
				if(manualStr != null) {
					try {
						manual = Integer.parseInt(manualStr);
					} catch (Throwable e) {
						DebugLog.logError("parse send manual error", e);
						return rt;
					}
				}
				
				int sendMode = 3;//默认为SEND_MODE_WIFI_REALTIME
				// The text "null" in any case counts as unset and keeps the default 3; any other
				// non-numeric value ends the send with false.
				if(sendModeStr != null && !sendModeStr.equalsIgnoreCase("null")) {
					try {
						sendMode = Integer.parseInt(sendModeStr);
					} catch (Throwable e) {
						DebugLog.logError("parse send manual error", e);
						return rt;
					}
				}
				
				// Fields are appended in a fixed order; the OS, library version, build, URI,
				// title, user tag, event type and extras are URL-encoded as UTF-8, while other
				// values are appended as they are.
				StringBuilder behData = new StringBuilder();
				behData.append("uuid=").append(Track.getUuid());
				behData.append("&at=").append(appKey);
				behData.append("&chanel=").append(chanel);
				behData.append("&os=");
				try {
					behData.append(URLEncoder.encode(AndroidUtils.getOsInfo(), "UTF-8"));
				} catch (Throwable t1) {
					t1.printStackTrace();
					return rt;
				}
				behData.append("&screen=").append(AndroidUtils.getScreenInfo(context));
				behData.append("&libv=");
				try {
					behData.append(URLEncoder.encode(AndroidUtils.getLibVersion(context), "UTF-8"));
				} catch (Throwable t2) {
					t2.printStackTrace();
					return rt;
				}
				behData.append("&dev_build=");
				try {
					behData.append(URLEncoder.encode(AndroidUtils.getDevBuild(), "UTF-8"));
				} catch (Throwable t3) {
					t3.printStackTrace();
					return rt;
				}
				
				String sessionId = beh.getSessionId();
				// A null session id is sent as an empty uid value rather than the text "null".
				if(sessionId == null) {
					behData.append("&uid=");
					DebugLog.log("BehSendThread uid empty");
				} else {
					behData.append("&uid=").append(sessionId);
				}
				
				String activityName = "";
				// ref_activity_name is filled only when the previous event came from a different
				// Context class; otherwise it stays empty.
				if(lastEvent != null && !lastEvent.getActivityName().equals(beh.getActivityName())) {
					activityName = lastEvent.getActivityName();
				}
				// String.valueOf turns a null URI into the text "null" before encoding.
				behData.append("&uri=").append(URLEncoder.encode(String.valueOf(beh.getUri()), "UTF-8"));
				behData.append("&sub_event_tag=").append(beh.getSubEventTag());
				behData.append("&event_tag=").append(beh.getEventTag());
				behData.append("&activity_name=").append(beh.getActivityName());
				behData.append("&ref_activity_name=").append(activityName);
				behData.append("&st_time=").append(beh.getStartTime());
				// getEndTime may set the event's duration as a side effect.
				behData.append("&ci_time=").append(beh.getEndTime());
				behData.append("&sess_time=").append(SessionHandle.getSession(context, config));
				behData.append("&title=");
				try {
					behData.append(URLEncoder.encode(beh.getTitle(), "UTF-8"));
				} catch (Throwable t2) {
					t2.printStackTrace();
					return rt;
				}
				behData.append("&item=").append(beh.getItem());
				behData.append("&ut=");
				try {
					behData.append(URLEncoder.encode(beh.getUserTag(), "UTF-8"));
				} catch (Throwable t4) {
					t4.printStackTrace();
					return rt;
				}
				behData.append("&et=");
				try {
					behData.append(URLEncoder.encode(beh.getEventType(), "UTF-8"));
				} catch (Throwable t5) {
					t5.printStackTrace();
					return rt;
				}
				behData.append("&cl=").append(beh.getChannel());
				behData.append("&ex_data=");
				try {
					// Extras are sent in the map's toString form, URL-encoded.
					behData.append(URLEncoder.encode(beh.getExtras().toString(), "UTF-8").toString());
				} catch (Throwable t6) {
					t6.printStackTrace();
					return rt;
				}
				behData.append("&gps=").append(AndroidUtils.getGps(context)).append(AndroidUtils.getLocationParams(context));
				behData.append("&agent=").append(AndroidUtils.getAgent(context));
				behData.append("&netinfo=").append(AndroidUtils.getNetInfo(context));
				
				behData.append("&encode=").append("utf-8");
				behData.append("&appv=").append(appv);
				
				String behDataStr = behData.toString();
				
				DebugLog.log("BehSendThread--behData--[" + behDataStr + "]");
				
				DebugLog.log("BehSendThread manual:" + manual + "");
				
				// With manual 2 and a network present, mode 2 sends on any network, mode 3 sends
				// only on WIFI, and every other case is saved; no network, or a manual value other
				// than 2, also saves.
				if(manual == 2){
					// netinfo counts as missing when it is null or the text "null" in any letter
					// case.
					if(netinfo!=null && !netinfo.equalsIgnoreCase("null") && !netinfo.equals("NULL")){
						String serverUrl = beh.getRequestUrl();
						if(sendMode == 2){
							DebugLog.log("BehSendThread send mode:2-SEND_MODE_NET_REALTIME");
							
							// While OfflineDataHandle.isSending() is true, data stored under "ALL"
							// is sent first with the same call that SendOfflineThread makes.
							if(OfflineDataHandle.isSending()) {
								dataHandle.sendData("ALL", true);
							}
							
							String rtStr = CommuHandle.httpGet(serverUrl + behDataStr);
							// A null response counts as failure, and only the query part, without
							// the base URL, is stored offline.
							if(rtStr == null) {
								dataHandle.saveBehavior(behDataStr);
							}
							
						}else if(netinfo.equalsIgnoreCase("WIFI") && sendMode == 3){
							DebugLog.log("BehSendThread send mode:3-SEND_MODE_WIFI_REALTIME");
							
							if(OfflineDataHandle.isSending()) {
								dataHandle.sendData("WIFI", true);
							}
							
							String curBehUrl = serverUrl + behDataStr;
							DebugLog.log("BehSendThread--curBehUrl--[" + curBehUrl + "]");
							if(CommuHandle.httpGet(curBehUrl) == null) {
								dataHandle.saveBehavior(behDataStr);
							}
							
						}else{
							DebugLog.log("BehSendThread send mode:" + sendMode + ", write file");
							dataHandle.saveBehavior(behDataStr);  
						}
					}else{
						DebugLog.log("BehSendThread getNetinfo is null, save beh to file");
						dataHandle.saveBehavior(behDataStr);
					}
				}else{
					dataHandle.saveBehavior(behData.toString());
				}
				// Reached after either sending or saving, so true means the event was handled, not
				// that it was delivered.
				rt = true;
			}catch(Throwable t3){
				DebugLog.logError("BehSendThread.sendOneBeh", t3);
			}
		}
		return rt;
	}

	@Override
	public void run() {
		try {
			if(this.running) {
				return;
			}
			this.running = true;
			while(true){
				TrackEvent beh = BehSendThread.pollEvent();
				// On an empty queue it sleeps one second and polls again; an interrupted sleep is
				// ignored and the loop goes on.
				if(beh == null) {
					try {
						Thread.sleep(1000);
						continue;
					} catch (Throwable e) {
						continue;
					}
				}
				try {
					sendOneBeh(beh);
					// lastEvent is updated even when sendOneBeh returned false, so the next
					// event's ref_activity_name is compared against this one.
					lastEvent = null;
					lastEvent = beh;
					
					System.gc();
					try {
						// The pause limits sending to about 20 events per second, plus the time
						// each send takes.
						Thread.sleep(50);
					} catch (Throwable e) {
					}
				} catch (Throwable e1) {
					DebugLog.logError("BehSendThread.run 异常1", e1);
				}
			} 
			
		} catch (Throwable e) {
			DebugLog.logError("BehSendThread.run 异常2", e);
		}
	}

}
