/*
 * On any message, calls the owning header's pullRefreshStart if a listener is set; the header
 * posts here when it enters loading.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

class PullRefreshHandler extends Handler {
	final PullRefreshHeaderView owner;

	PullRefreshHandler(PullRefreshHeaderView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.refreshListener != null) {
			owner.refreshListener.pullRefreshStart();
		}
	}
}
