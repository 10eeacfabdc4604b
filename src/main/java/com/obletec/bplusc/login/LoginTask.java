/*
 * Runs LoginModel.renameLoginImage on a background thread; it returns null and nothing is reported
 * back.
 */
package com.obletec.bplusc.login;

import android.os.AsyncTask;

class LoginTask extends AsyncTask<Integer, Void, Integer> {
	@Override
	protected Integer doInBackground(Integer... params) {
		loginModel.renameLoginImage();
		return null;
	}

	LoginTask(LoginModel loginModel) {
		this.loginModel = loginModel;
	}
	final LoginModel loginModel;
}
