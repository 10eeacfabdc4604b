/*
 * Clears the cart through CartItem.clearCart on each message, whatever its what value.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.CartItem;

class LoginCacheHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		CartItem.clearCart();
	}

	LoginCacheHandler(LoginModel loginModel) {
		this.loginModel = loginModel;
	}
	final LoginModel loginModel;
}
