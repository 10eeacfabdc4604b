/*
 * Passes a response to the security-question page: arg1 is turned into a status string and obj is
 * cast to XmlDocument, so an obj of another type fails at the cast.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class PasswordSecurityValidateHandler extends Handler {

	final PasswordSecurityQuestionValidate activity;
	
	PasswordSecurityValidateHandler(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.handleResponse(String.valueOf(msg.arg1), (XmlDocument) msg.obj);
		super.handleMessage(msg);
	}
}
