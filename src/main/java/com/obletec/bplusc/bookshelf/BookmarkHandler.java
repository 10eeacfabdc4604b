/*
 * Delivers results posted to a BookmarkLoader's handler back into that loader, ignoring every
 * message while the loader is paused.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class BookmarkHandler extends Handler {

	private final BookmarkLoader owner;
	
	BookmarkHandler(BookmarkLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if(owner.paused) {
			return;
		}
			
		if(msg.what == 37) {
			// A nonzero arg1 or a missing document is reported as a failed data update with no
			// type extra.
			if(msg.arg1 == 0 && (XmlDocument)msg.obj != null) {
				owner.fetchBookmarks((XmlDocument)msg.obj);
			}
			else {
				owner.sendDataUpdateBroadcast(false, -1);
			}
		}
		else if(msg.what == 1){
			owner.sendImageUpdateBroadcast();
		}
		
	}
}
