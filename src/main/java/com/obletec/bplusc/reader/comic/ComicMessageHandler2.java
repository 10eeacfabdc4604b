/*
 * Handler that passes each message to the reader's handleResult, with arg1 turned into a string
 * id, what as the request type and obj as the payload.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

class ComicMessageHandler2 extends Handler {
	final ComicReader reader;

	ComicMessageHandler2(ComicReader reader) {
		this.reader = reader;
	}
	
    @Override
    public void handleMessage (Message msg) {
    	super.handleMessage(msg);
		
		// Messages still queued after the reader is destroyed are dropped, so no result reaches a
		// torn-down reader.
		if (reader.destroyed) 
			return;
		
		String idStr = String.valueOf(msg.arg1);
    	int requestType = msg.what;
    	
    	reader.handleResult(idStr, requestType, msg.obj);
    }
}
