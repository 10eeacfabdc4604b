/*
 * Stores the session start time as milliseconds under "sess" in the private "apprtdata"
 * preferences. renewSession always writes the current time and returns it. getSession returns the
 * stored time, first writing the current time when the stored value is below 1, as on first use.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.SharedPreferences;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.DebugLog;

public class SessionHandle extends TObject{
	
	public static long renewSession(final Context context) {
		Long sess = null;
		try {
			// Uses the application context so the same preferences file is reached whatever
			// context the caller holds.
			final SharedPreferences SP = context.getApplicationContext().getSharedPreferences("apprtdata", Context.MODE_PRIVATE);
			final SharedPreferences.Editor preEdit = SP.edit();
			sess = System.currentTimeMillis();
			preEdit.putLong("sess",
					sess);
			// commit writes synchronously, so a following getSession sees the new time.
			preEdit.commit();
		} catch(final Throwable e) {
			DebugLog.log("\u65b0\u751f\u6210\u4e00\u4e2asession-time\u51fa\u73b0\u5f02\u5e38" + e);
		}
		return sess;
	}
	
	public static long getSession(final Context context, final ConfigHandle config) {
		Long lastSess = null;
		try {
			final SharedPreferences preference = context.getApplicationContext().getSharedPreferences("apprtdata", Context.MODE_PRIVATE);
			lastSess = preference.getLong("sess", 0l);
			if(lastSess < 1) {
				final SharedPreferences.Editor preEdit = preference.edit();
				lastSess = System.currentTimeMillis();
				preEdit.putLong("sess", lastSess);
				preEdit.commit();
			}
		} catch(final Throwable e) {
			DebugLog.log("\u83b7\u5f97\u5df2\u6709\u7684session-time\u51fa\u73b0\u5f02\u5e38" + e);
		}
		return lastSess;
	}
	
}
