/*
 * Lazily created singleton around the Track SDK. init() starts the SDK, and the other methods
 * forward events, user ids, crash capture and offline sending, catching any Exception so that SDK
 * failures are only logged. The static enabled flag short-circuits every method except
 * getTrackInfo. init() stops running once it has been attempted with a non-null context, and
 * onError() stops once it has succeeded.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.Map;

/**
 * CMTrack数据采集初始化
 *
 */
public class TrackManager {
	/**
	 * 静态成员变量
	 */
	private static TrackManager instance = null;
	
	/**
	 * 轨迹采集功能开关 false为关闭轨迹采集功能
	 */
	private static boolean enabled = true;
	
	/**
	 * 标志是否被初始化
	 */
	private boolean initialized = false;
	
	/**
	 * 标志是否开启崩溃日志采集功能
	 */
	private boolean errorReported = false;
	
	/**
	 * 私有构造方法
	 */
	private TrackManager() {
		
	}
	
	/**
	 * 取得CMTrack管理器实例
	 * @return
	 */
	public static TrackManager getInstance() {
		// Double-checked locking: the outer test skips the lock once an instance exists, and the
		// inner test keeps two racing threads from both constructing one.
		if(instance == null) {
			synchronized (TrackManager.class) {
				if(instance == null) {
					instance = new TrackManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 初始化SDK采集
	 * @param context 上下文
	 */
	public void init(Context context) {
		if(!enabled || initialized) {
			return;
		}
		// A null context leaves initialized false, so a later call with a context still runs init.
		if(context != null) {
			try {
				Track.init(context);
				Track.setDebugMode(true);
				this.initialized = true;
				if(initialized) {
					Logger.debug("CMTrack", "after init");
				}
			} catch(Exception e) {
				Logger.debug("CMTrack", "init exception");
				e.printStackTrace();
				// 初始化失败为了避免继续去初始化
				this.initialized = true;
			}
		}
	}
	
	/**
	 * 调用SDK插入键值对事件
	 * @param context 上下文
	 * @param eventId
	 * @param params
	 */
	public void onEvent(Context context, String eventId,
			Map<String, ?> params) {
		if(!enabled || context == null) {
			return;
		}
		try {
			// Only context, eventId and params come from the caller; every other argument is
			// fixed.
			Track.onEvent(context, eventId, "", params, "", "", "", "", "", "");
			Logger.debug("CMTrack", "after onKVEvent");
		} catch(Exception e) {
			Logger.debug("CMTrack", "onKVEvent exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置userId
	 * @param userId
	 */
	public void setUserId(String userId) {
		if(!enabled ) {
			return;
		}
		try {
			Track.setUserId(userId);
			Logger.debug("CMTrack", "after setUserId");
		} catch(Exception e) {
			Logger.debug("CMTrack", "setUserId exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除userId
	 */
	public void clearUserId() {
		if(!enabled ) {
			return;
		}
		try {
			Track.clearUserId();
			Logger.debug("CMTrack", "after clearUserId");
		} catch(Exception e) {
			Logger.debug("CMTrack", "clearUserId exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 开启崩溃日志采集
	 * @param context 上下文
	 */
	public void onError(Context context) {
		if(!enabled || errorReported || context == null ) {
			return;
		}
		try {
			Track.onError(context);
			// Set only after Track.onError returns, so a call that threw is retried next time.
			errorReported = true;
			if(errorReported) {
				Logger.debug("CMTrack", "after onError");
			}
		} catch(Exception e) {
			Logger.debug("CMTrack", "onError exception");
			e.printStackTrace();
		}
	}
	
	public void offLineSend(Context context) {
		if(!enabled  || context == null ) {
			return;
		}
		try {
			Track.offLineSend(context);
			Logger.debug("CMTrack", "after OffLineSend");
		} catch (Exception e) {
			Logger.debug("CMTrack", "OffLineSend exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 获得轨迹日志加密信息，提供给应用端，进行接口调用中的加密参数
	 * @param context 上下文
	 */
	public String getTrackInfo(Context context) {
		// Not gated by enabled and not wrapped in try, so SDK exceptions reach the caller.
		return Track.getTrackInfo(context);
	}
	
}
