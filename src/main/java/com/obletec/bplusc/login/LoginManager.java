/*
 * Gates actions on login state, which it reads from LoginModel using the HttpUtils context. When
 * the user is not logged in, it opens the WLanLogin activity and keeps the caller's callback in a
 * static field that the login screen can read through getCallback. When the user is logged in, it
 * clears that field and runs the callback at once. The field holds one callback at a time, so a
 * later request replaces one that is still pending.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.util.Logger;

public class LoginManager {
	private static LoginCallback callback = null;

	private LoginManager() {
	}

	public static LoginCallback getCallback() {
		return callback;
	}

	public static void openLoginPage(Context context, LoginOption loginOption) {
		openLoginPageWithCallback(context, loginOption, null);
	}

	public static void openLoginPageWithCallback(final Context context, 
			final LoginOption loginOption, final LoginCallback callback) {
		Logger.error("ann lee", "open WLanLogin activity LoginManager:88");
		context.startActivity(new Intent(context, WLanLogin.class));
		// A null callback is stored as given, so getCallback returns null after openLoginPage.
		LoginManager.callback = callback;
	}

	public static void requireLogin(final Context context, LoginCallback callback) {
		if (isNotLoggedIn()) {
			// The callback must not be null, and onNeedLogin runs before the login page is
			// started.
			callback.onNeedLogin();
			Logger.error("ann lee", "open WLanLogin activity LoginManager:28");
			context.startActivity(new Intent(context, WLanLogin.class));
			LoginManager.callback = callback;
		} else {
			// Clearing the field first stops a stale callback from a pending login being read
			// after this action runs.
			LoginManager.callback = null;
			callback.execute();
		}
	}

	/**
	 * A reply refused the session token (9009): the SMS token is fetched again, as for 9002, and
	 * the listener resends the request once signed in again.
	 */
	public static void refreshToken(Context context, ResendListener listener) {
		new ErrorDialog(context).handleError(true, "9002", listener);
	}

	public static LoginOption getLoginOption() {
		return isNotLoggedIn() ? LoginOption.OPTION_LOGIN : LoginOption.OPTION_LOGOUT;
	}

	private static boolean isNotLoggedIn() {
		return !LoginModel.obtainInstance(HttpUtils.getContext()).isLoggedIn();
	}
}
