/*
 * Routes result messages, by what code, to LoginModel work; arg1 carries a result code and obj the
 * payload.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.Logger;

class LoginModelHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		Logger.info("LoginModel", "send request call back already");
		switch(msg.what){
		// The image key is saved and committed before the rename task starts in the background.
		case 1:
			ReaderPreferences.setLoginImageId(loginModel.imageKey);
			ReaderPreferences.commit();
			new LoginTask(loginModel).execute();
			break;
        case 16:
        	// arg1 is turned into a string code for handleAuthResult; obj is expected to be a
        	// String.
        	loginModel.handleAuthResult(String.valueOf(msg.arg1), (String)msg.obj);
        	break;
		case 17:
        	// The XML is parsed only when arg1 is 0; other codes are ignored.
        	if (msg.arg1 == 0){
        		 final XmlDocument resultXml =  (XmlDocument) msg.obj;
            	 UserInfoParser parser = new UserInfoParser();
				parser.applyUpdateType(resultXml);
        	}
        	break;
        case 18:
        	loginModel.handleTokenResponse(String.valueOf(msg.arg1), (XmlDocument) msg.obj);
        	break;
		case 44:
			// The broadcast uses the static LoginModel.appContext, which must already be set.
			if (msg.arg1 == 0) {
				Intent intent = new Intent("GET_RECOMMENDMSG_SUCCESS");
				LoginModel.appContext.sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}

	LoginModelHandler(LoginModel loginModel) {
		this.loginModel = loginModel;
	}
	final LoginModel loginModel;
}
