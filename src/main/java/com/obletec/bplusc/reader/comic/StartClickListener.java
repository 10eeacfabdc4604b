/*
 * Starts initialising the chapter list when the network manager reports a connection or the static
 * isOnline flag is set.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class StartClickListener implements View.OnClickListener {
	final ComicReader reader;

	StartClickListener(ComicReader reader) {
		this.reader = reader;
	}
	
	public void onClick(View v) {
		// isOnline lets initialisation go ahead even while the network manager reports no
		// connection; otherwise only a toast is shown.
		if (NetworkStateManager.getInstance(reader.context).isConnected()|| ComicReader.isOnline) {
			reader.initChapterList();
		} else {
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
					.show();
		}
	}
}
