/*
 * Records a login result on WLanLogin instead of acting on it: what becomes pendingResult, arg1
 * becomes pendingError, and argFlag is true only when arg2 is 1. It then sets the
 * LoginFailureDialogs skip flag.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginFailureDialogs;

class WLanLoginHandler extends Handler {
	
	final WLanLogin login;
	
	WLanLoginHandler(WLanLogin login) {
		this.login = login;
	}

	@Override
	public void handleMessage(Message message) {
		login.pendingResult = message.what;
		login.pendingError = message.arg1;
		
		if (message.arg2 == 1) {
			login.argFlag = true;
		} else {
			login.argFlag = false;
		}
		LoginFailureDialogs.setSkipFlag(true);
	}
}
