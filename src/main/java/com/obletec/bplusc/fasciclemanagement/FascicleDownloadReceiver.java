/*
 * Relays download broadcasts to a FascicleView. Each broadcast carries a DownloadTask under the
 * "downloadData" extra. The task goes to the owner's adapter unless it belongs to other content or
 * was deleted in this view.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.entity.DownloadTask;

class FascicleDownloadReceiver extends BroadcastReceiver {
	
	final FascicleView owner;
	
	FascicleDownloadReceiver(FascicleView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        DownloadTask broadcastItem = (DownloadTask) (intent.getExtras().getSerializable("downloadData"));

        // A task with a null contentId is accepted for any content.
        if ((broadcastItem.contentId == null) || (broadcastItem.contentId.equals(owner.contentData.contentId))) {
        	if(!owner.containsItem(broadcastItem)) {
				owner.adapter.updateItem(broadcastItem);
        	}
        }
    }

}
