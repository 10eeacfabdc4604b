/*
 * Base for login-gated work: execute is required, and the other hooks do nothing unless
 * overridden.
 */
package com.obletec.bplusc.login;

public abstract class LoginCallback {
	
	public abstract void execute();

	public void onCancel() {
	}

	public void onLoginSuccess() {
	}

	public void onLoginFail(String e) {
	}
	
	public void onNeedLogin(){
		
	}
}
