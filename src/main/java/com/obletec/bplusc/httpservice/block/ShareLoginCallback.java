/*
 * LoginCallback that ShareClickListener passes to LoginManager.requireLogin; it keeps that
 * listener as its owner.
 */
package com.obletec.bplusc.httpservice.block;

import com.obletec.bplusc.login.LoginCallback;

class ShareLoginCallback extends LoginCallback{
	final ShareClickListener owner;
	ShareLoginCallback(ShareClickListener owner){
		this.owner = owner;
	}
	@Override
	public void execute() {
		
	}	    		
}
