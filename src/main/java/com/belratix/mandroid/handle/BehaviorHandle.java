/*
 * Keeps in-progress tracking events in a concurrent map keyed by each event's full tag, and queues
 * them for sending when they end. addEvent stores an event, getEvent reads it without removing it,
 * and endBehavior removes it, stamps its end time and offers it to BehSendThread. getInstance
 * hands out one shared instance, and the constructor ignores its context.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.event.TrackEvent;
import com.belratix.mandroid.task.BehSendThread;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听并响应用户行为，进行对应的行为数据处理的中心点
 * */
public class BehaviorHandle extends TObject{
	
	protected static BehaviorHandle instance = null;
	/**
	 * The concurrent map lets events be added on one thread and ended on another, such as the
	 * crash handler's thread.
	 */
	private Map<String, TrackEvent> events = new ConcurrentHashMap<String, TrackEvent>();
	
	public static BehaviorHandle getInstance(final Context context) {
		if(instance == null) {
			instance = new BehaviorHandle(context);
		}
		return instance;
	}
	public BehaviorHandle(final Context context) {}
	
	/**
	 * Returns null when no event is stored under the key; if stamping the end time throws, the
	 * event has already been removed and is still returned, with the failure only logged.
	 */
	private TrackEvent removeEvent(final String eventFullKey) {
		TrackEvent e = null;
		try {
			if(events.containsKey(eventFullKey)) {
				e = events.remove(eventFullKey);
				e.setEndTime(System.currentTimeMillis());
			} else {
				e = null;
			}
		} catch(final Throwable e1) {
			DebugLog.log("BehaviorHandle\u4e4bendBehavior\u5f02\u5e38:" + e1);
		}
		return e;
	}
	
	public TrackEvent getEvent(final String eventFullKey) {
		TrackEvent e = null;
		if(events.containsKey(eventFullKey)) {
			e = events.get(eventFullKey);
		} else {
			e = null;
		}
		return e;
	}
	
	public void endBehavior(final Context context, final String page, final String event) {
		// The key is built with TrackEvent.join(page, event), so only an event whose getFullTag
		// equals that joined text is found.
		final TrackEvent trackEv = this.removeEvent(TrackEvent.join(page, event));
		if(trackEv != null) {
			BehSendThread.offerEvent(trackEv);
		}
	}
	
	public void addEvent(final TrackEvent event) {
		// A second event with the same full tag replaces the first, and the replaced one is never
		// sent.
		events.put(event.getFullTag(), event); 
	}
}
