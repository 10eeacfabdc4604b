/*
 * Handles replies to the verification-code request on the WLan register screen. Every reply first
 * closes the progress dialog, then arg1 as text picks the outcome. -1, -2 and 7071 reveal the
 * error text, and 7071 also hands the failure to ErrorDialog unless its dialogs already show on
 * this screen. 0 loads the code image from the file path in obj, and any other code shows
 * AppHelper's message as a toast when that message is non-empty.
 */
package com.obletec.bplusc.layout;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.AppHelper;

/**
 * 无线助手注册页 Handler
 *
 */
class WLanRegisterHandler extends Handler {
	
	final WLanRegister register;
	
	WLanRegisterHandler(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void handleMessage(Message msg) {
		register.dismissProgressDialog();
		String retValue = String.valueOf(msg.arg1);
		if (retValue == null || retValue.equalsIgnoreCase("-1")) {
			register.verificationCodeErrorText.setVisibility(View.VISIBLE);
		} else if (retValue.equals("-2")) {
			register.verificationCodeErrorText.setVisibility(View.VISIBLE);
		} else {
			if(retValue != null && retValue.equalsIgnoreCase("7071")){
				register.verificationCodeErrorText.setVisibility(View.VISIBLE);
				if (!ErrorDialog.checkAndDismissDialogs(register)) {
					ErrorDialog errorDialog = new ErrorDialog(register);
					// The resend listener clears the typed code and requests a new image once the
					// re-login succeeds.
					errorDialog.handleError(true, retValue, new WLanRegisterResendListener(this));
				}
			}else{
				Bundle bundle = (Bundle) msg.obj;
				if(retValue.equals("0")){
					String fileName = null ;
					if (bundle != null) {
						fileName = bundle.getString("filename");
					}
					Uri uri = null;
					if (fileName != null) {
						uri = Uri.parse(fileName);
					}
					if (uri != null) {
						register.verificationCodeImage.setBackgroundDrawable(Drawable.createFromPath(fileName));
					}
				}else if(AppHelper.getErrorMessage(retValue) != null &&!"".equals(AppHelper.getErrorMessage(retValue))){
					Toast.makeText(register,AppHelper.getErrorMessage(retValue) , Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}	
		}
	}
}
