/*
 * Login callback that, once login completes, adds a bookmark through the reader if the network is
 * connected, and otherwise shows a long network-error toast and adds nothing.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class ComicLoginTask extends LoginCallback {
	final ComicReader reader;

	ComicLoginTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		if (NetworkStateManager.getInstance(reader.context).isConnected()) {
			reader.addBookmark();
		} else {
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
					.show();
		}
	}
}
