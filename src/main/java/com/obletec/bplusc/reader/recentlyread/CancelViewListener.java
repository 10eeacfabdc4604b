/*
 * Callback that marks the data as loaded and turns refreshing off. It then shows the cancel view
 * unless the controller's cancelShown flag is already set.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;

class CancelViewListener implements VoidCallback {
	final RecentlyReadMoreView controller;
	CancelViewListener(RecentlyReadMoreView controller){
		this.controller = controller;
	}
	@Override
	public void call() {
		controller.dataLoaded = true;
		controller.setRefreshing(false);
		if(!controller.cancelShown)
		{
			controller.showCancelView();
		}
	}
}
