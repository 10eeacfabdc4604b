/*
 * Runs the main activity's first-time setup in a fixed order: build the main screen, schedule
 * startup, send a broadcast, copy a script asset and delete downloaded APKs.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.httpservice.download.HttpUtils;

public class LocalMainStartup {
	public LocalMainStartup(final LocalMainActivity activity) {this.activity = activity;}
	
	final LocalMainActivity activity;
    
    public void initOnce() {
        // StartupHandler sets initialized only after it shows the main view, so every call before
        // that repeats all of these steps.
        if (!activity.initialized) {
            activity.initMainScreen();
            
            activity.scheduleStartup();

            activity.sendFinishListeningBroadcast();

            LocalMainActivity.copyJsAssets(activity.appContext, "file:///android_asset/js/jquery-1.8.2.min.js", "/data/data/com.renvilia.reader.qljx/jquery/");

            HttpUtils.deleteDownloadedApks();
        }
    }
}
