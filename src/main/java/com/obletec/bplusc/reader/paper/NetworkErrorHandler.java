/*
 * Handler for load timeouts that treats any message as a network failure and does not check its
 * what value. If a reader instance exists, it resets the reader to EIdle, closes it and shows a
 * short network-error toast. Being built with no Looper argument, it runs on the thread that
 * created the client.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class NetworkErrorHandler extends Handler {
	final PaperScrollWebViewClient owner;
	NetworkErrorHandler(PaperScrollWebViewClient owner) {
		
		super();
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		if (MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().readerStatus = LoadState.EIdle;
			MnPaperReader.getInstance().closeReader();
			Toast.makeText(MnPaperReader.getInstance(), R.string.network_error_hint, Toast.LENGTH_SHORT).show();				
		}

		super.handleMessage(msg);	
	}
	
}
