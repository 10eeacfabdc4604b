/*
 * Sends a changeimageview message to the banner's RefreshHandler from the thread that onShow
 * starts.
 */
package com.obletec.bplusc.httpservice.block;

import android.os.Message;

public class RefreshTask implements Runnable {
	final AdvertBannerView owner;
	
	public RefreshTask(AdvertBannerView owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		Message msg = owner.refreshHandler.obtainMessage();
		msg.obj = "changeimageview";
		msg.sendToTarget();			
	}
}
