/*
 * Counts down loginModel.tokenLoginType, one step per message, and sends a token request once it
 * reaches 0. The request bundle carries the device UUID and subscriber digest, and TokenPresenter
 * is given loginModel.authHandler to deliver its reply.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.TokenPresenter;
import com.obletec.bplusc.util.Logger;

class LoginTokenTimerHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Counts down once per second and requests a token when it reaches zero.
		Logger.error("LoginModel", "getTokenTimer = "+ loginModel.tokenLoginType);
		// With a value of 3, the first message leaves 2 and reschedules, the second leaves 1, and
		// the third reaches 0 and sends the request.
		loginModel.tokenLoginType--;
		if (loginModel.tokenLoginType == 0) {
			Bundle tokenData = new Bundle();
			tokenData.putString("random",loginModel.phoneStateHelper.getUuid());
			tokenData.putString("simsi",loginModel.phoneStateHelper.getSubscriberDigest());
			TokenPresenter tP = new TokenPresenter(LoginModel.appContext,loginModel.authHandler);
			tP.sendRequestWithParams(tokenData);
			
			// Drops any pending what-0 tick on tokenHandler so the countdown does not continue.
			loginModel.tokenHandler.removeMessages(0);
		}else
		{
			loginModel.tokenHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * The Looper decides which thread handles the ticks.
	 */
	LoginTokenTimerHandler(LoginModel loginModel, Looper loop) {
		super(loop);
		this.loginModel = loginModel;
	}
	final LoginModel loginModel;
}
