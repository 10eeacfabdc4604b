/*
 * Forwards battery broadcasts to the display view's status bar, passing each intent's level and
 * scale extras unchanged.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 电量信息接收类
 */
class BatteryReceiver extends BroadcastReceiver {

	final ContentDisplayView view;
	
	BatteryReceiver(ContentDisplayView view) {
		this.view = view;
	}
    @Override
    public void onReceive(Context context, Intent intent) { 
        // Absent extras read as 0, so the status bar can receive a scale of 0.
        int nLevel = intent.getIntExtra("level", 0); 
        int nScale = intent.getIntExtra("scale", 0); 
        if(view.statusBar != null){
        view.statusBar.setBatteryLevel(nLevel,nScale); 
        }
    }
}
