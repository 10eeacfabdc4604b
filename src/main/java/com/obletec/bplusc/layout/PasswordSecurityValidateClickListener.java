/*
 * Submits the security-question answer through PasswordSecurityQuestionValidate.submitAnswer when
 * the bound view is clicked; it holds only the activity reference.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 密保问题验证页点击事件监听器
 * 
 */
class PasswordSecurityValidateClickListener implements View.OnClickListener {

	final PasswordSecurityQuestionValidate activity;
	
	PasswordSecurityValidateClickListener(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitAnswer();
	}
}
