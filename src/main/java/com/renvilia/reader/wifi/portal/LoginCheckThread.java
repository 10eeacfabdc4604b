/*
 * Runs the portal login check off the calling thread and posts the outcome to the given handler as
 * a single message.
 */
package com.renvilia.reader.wifi.portal;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.wifi.connecter.WifiMessage;

final class LoginCheckThread extends Thread{
	
	final Handler handler;
	
	LoginCheckThread(Handler handler){
		this.handler = handler;
	}
	
	public void run() {
		Message message = new Message();
		// what marks the message as a connect result. arg1 carries the state: 0 means logged in,
		// -1 means redirected to the portal page, -2 means anything else.
		message.what = WifiMessage.CMCC_CONNECT_TO_NET.ordinal();

		int checkState = PortalLogin.checkLoginStatus();
		if (checkState == 0) {
			Logger.error("checkCmccLogin",
					"doCmccConnToInternet cmcc connect");
			message.arg1 = 0;
		} else if (checkState == -1) {
			Logger.error("checkCmccLogin",
					"doCmccConnToInternet cmcc not connect");
			message.arg1 = -1;
		} else if (checkState == -2) {
			message.arg1 = -2;
		}

		// sendMessage delivers the message on the handler's own thread.
		handler.sendMessage(message);
		
	}
	
}
