/*
 * Runs on the timer thread when a page load passes its timeout. It hands the failure to the
 * client's handler as a message, then cancels and purges the timer that ran it.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Message;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {
	
	final PaperScrollWebViewClient owner;
	LoadTimeoutTask(PaperScrollWebViewClient owner) {
		super();
		this.owner=owner;
	}

	@Override
	public void run() {
		// Notify the handler that page loading timed out
		Message msg = new Message();
		msg.what=1;
		owner.handler.sendMessage(msg);	
		owner.timeoutTimer.cancel();
		owner.timeoutTimer.purge();
	}
	
}
