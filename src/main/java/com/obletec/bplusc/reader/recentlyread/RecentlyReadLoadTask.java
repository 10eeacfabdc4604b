/*
 * Login callback that calls the controller's sendRequest when it is executed.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

class RecentlyReadLoadTask extends LoginCallback {
	final RecentlyReadMoreView controller;
	RecentlyReadLoadTask(RecentlyReadMoreView controller){
		this.controller = controller;
	}
	@Override
	public void execute() {
		controller.sendRequest();
	}
}
