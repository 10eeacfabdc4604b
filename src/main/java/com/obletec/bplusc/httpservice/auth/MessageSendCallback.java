package com.obletec.bplusc.httpservice.auth;

import android.content.Context;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.obletec.bplusc.util.Logger;

class MessageSendCallback extends SmsSendCallback {
	final PhoneStateHelper loginModel;

	MessageSendCallback(PhoneStateHelper paramPhoneStateHelper,
			Context paramContext) {
		super(paramContext);
		this.loginModel = paramPhoneStateHelper;
	}

	@Override
	public void onSendSuccess(String paramString1, String paramString2) {
		Logger.info("LoginModel", "send message Success,info, to :"
				+ paramString1 + " #text :" + paramString2);
		this.loginModel.pendingFlag = true;
		this.loginModel.reportInfo("md_mess_dir_sucess_rate",
				"mdsr_sendmessege_sucess", "messege_direct");
	}

	@Override
	public void onSendFailure(String paramString1, String paramString2) {
		Logger.info("LoginModel", "send message Failure,info, to :"
				+ paramString1 + " #text :" + paramString2);
		this.loginModel.pendingFlag = false;
	}
}
