/*
 * Describes one tracked event: tags, title, item, user tag, type, channel, URI, extras and timing,
 * stamped at creation with the current time and the user id from Track. fullTag joins the event
 * tag and sub-tag with a dot. Start, end and duration depend on one another: a known duration
 * makes setEndTime move the start back, while getEndTime fills in a missing duration from the two
 * timestamps. getRequestUrl and getActivityName give the upload endpoint and the class name of the
 * Context.
 */
package com.belratix.mandroid.event;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackEvent {
	
	private Context context = null;
	private String sessionId = "";
	private String fullTag = "";//format: "event_tag.sub_event_tag"
	private String subEventTag = "";
	private String eventTag = "";
	private String title = "";
	private String item = "";
	private String userTag = "";
	private String eventType = "";
	private String channel = "";
	private String uri = "";
	private long startTime = 0;
	private long endTime = 0;
	private long duration = 0;
	private int priority = 0;
	
	private int sendStatus = 0;
	private int retryTimes = 0;
	private int sourceType = 0;
	
	protected Map extras = new ConcurrentHashMap();
	
	/**
	 * A null argument is appended as the text "null", e.g. join("page", null) gives "page.null".
	 */
	public static String join(String eventTag, String subEventTag){
		StringBuilder sb = new StringBuilder(String.valueOf(eventTag));
		return sb.append(".").append(subEventTag).toString();
	}

	public TrackEvent(Context context, String eventTag){
		// The short form passes empty strings and null extras, so fullTag becomes the event tag
		// followed by a dot, e.g. "click.".
		initialize(context, eventTag, "", null, "", "", "", "", "", "", "");
	}
	
	public TrackEvent(Context context, String eventTag, String sub_event_tag, 
			Map extras, String item, String title, String channel, String uri, 
			String userTag, String event_type, String source_type){
		initialize(context, eventTag, sub_event_tag, extras, item, title, channel, uri, userTag, event_type, source_type);
	}

	private void initialize(Context context, String eventTag, String sub_event_tag, Map extras, String item,
						String title, String channel, String uri, String userTag, String event_type, String source_type) {
		this.context = context;
		this.startTime = System.currentTimeMillis();
		this.uri = uri;
		this.sessionId = Track.getUserId();
		this.eventTag = eventTag;
		this.subEventTag = sub_event_tag;
		this.title = title;
		this.item = item;
		this.userTag = userTag;
		this.eventType = event_type;
		this.channel = channel;
		
		// A null map is replaced with a fresh ConcurrentHashMap, so getExtras never returns null;
		// a non-null map is stored by reference, so later changes made by the caller show through.
		if(extras == null){
			this.extras = new ConcurrentHashMap();
		}else{
			this.extras = extras;
		}
		this.fullTag = TrackEvent.join(eventTag, this.subEventTag);
	}
	
	public String getSessionId(){
		return sessionId;
	}

	public void setEndTime(long end_time){
		this.endTime = end_time;
		// Once a duration is known, the start is recomputed as end minus duration, e.g. end 5000
		// with duration 1200 gives start 3800.
		if(this.duration > 0){
			this.startTime = this.endTime - this.duration;
		}
	}
	
	public String getEventType() {
		return eventType;
	}

	public String getUri() {
		return uri;
	}
	
	public String getUserTag() {
		return userTag;
	}

	public Map getExtras() {
		return this.extras;
	}

	public long getEndTime() {
		// Reading the end time also sets duration when it is still 0 and the end is after the
		// start, e.g. start 1000 and end 3500 give 2500; later calls see a non-zero duration and
		// leave it unchanged.
		if(this.endTime - this.startTime > 0 && this.duration == 0){
			this.duration = (int) (this.endTime - this.startTime);
		}
		return endTime;
	}
	
	public String getFullTag(){
		return fullTag;
	}
	
	public String getSubEventTag(){
		return this.subEventTag;
	}
	
	public String getEventTag(){
		return this.eventTag;
	}
	
	public long getStartTime(){
		return this.startTime;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public String getItem(){
		return this.item;
	}
	
	public String getChannel(){
		return this.channel;
	}
	
	public String getRequestUrl(){
		// The endpoint is Track's server URL plus a fixed path ending in "?", so callers append
		// the query string directly.
		return Track.getServerUrl() + "track/mapp.php?";
	}
	
	public String getActivityName(){
		// Uses the runtime class name of the Context, or an empty string when the event was built
		// without one.
		if(this.context != null){
			return this.context.getClass().getName();
		}else{
			return "";
		}
	}
}
