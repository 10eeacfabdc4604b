/*
 * Handles the outcome of an SMS send for a PhoneStateHelper. Both outcomes log the recipient and
 * text, then set the helper's pendingFlag: true on success, false on failure. Only success also
 * calls reportInfo with three fixed keys.
 */
package com.obletec.bplusc.httpservice.auth;

import android.content.Context;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.obletec.bplusc.util.Logger;

class MessageSendCallback extends SmsSendCallback {
	final PhoneStateHelper loginModel;

	MessageSendCallback(PhoneStateHelper loginModel,
			Context context) {
		super(context);
		this.loginModel = loginModel;
	}

	@Override
	public void onSendSuccess(String to, String text) {
		Logger.info("LoginModel", "send message Success,info, to :"
				+ to + " #text :" + text);
		this.loginModel.pendingFlag = true;
		this.loginModel.reportInfo("md_mess_dir_sucess_rate",
				"mdsr_sendmessege_sucess", "messege_direct");
	}

	@Override
	public void onSendFailure(String to, String text) {
		Logger.info("LoginModel", "send message Failure,info, to :"
				+ to + " #text :" + text);
		this.loginModel.pendingFlag = false;
	}
}
