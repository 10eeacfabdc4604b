package com.belratix.mandroid.tools;

import com.belratix.mandroid.Track;

/**
 * 标准的日志输出类,用于控制生产环境/调试环境的日志开关
 * 
 *
 */
public class DebugLog {
	/**
	 * 输出程序异常
	 * @param e
	 */
	public static void logException (Exception e){
		if (Track.isDebugMode()) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 输出日志信息
	 * @param log
	 */
	public static void log(String log){
		if (Track.isDebugMode()) {
        	System.out.println(log);
		}
	}
	
	/**
	 * 输出带有异常的错误信息
	 * @param msg
	 * @param e
	 */
	public static void logError(String msg,Throwable e){
		if (Track.isDebugMode()) {
        	System.out.println("错误："+msg+",详情:");
			e.printStackTrace();
		}
	}
}
