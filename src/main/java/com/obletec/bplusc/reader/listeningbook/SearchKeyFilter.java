/*
 * Dialog key listener that consumes the search key so it does nothing while the dialog shows, and
 * leaves every other key to default handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

 class SearchKeyFilter implements DialogInterface.OnKeyListener {
	
	final  PlaybackHandler handler;
	
	SearchKeyFilter(PlaybackHandler handler)
    {
		this.handler=handler;
		
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

}
