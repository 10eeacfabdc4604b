/*
 * Reacts to any broadcast by fetching the recommendation list and asking the panel to show it; the
 * intent's contents are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.getRecommendMsgList;

class RecommendReceiver extends BroadcastReceiver {
	final RecommendPanel panel;

	RecommendReceiver(RecommendPanel panel) {
	    this.panel = panel;
	}

    	    @Override
	public void onReceive(final Context context, final Intent intent) {
	    // The document is loaded inside onReceive, which runs on the main thread, and it is stored
	    // on the panel before showRecommend runs.
	    panel.presenter = HttpUtils.loadDocument(getRecommendMsgList.class, null);
	    panel.showRecommend();
	}
    }
