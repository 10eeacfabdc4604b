/*
 * With a connection, the click closes the tool bar popup and requires login before the reader's
 * comment agent runs.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

/**
 * 需要登录的操作
 */
class LoginRequiredClickListener implements View.OnClickListener {
	final ComicReader reader;

	LoginRequiredClickListener(ComicReader reader) {
		this.reader = reader;
	}

	public void onClick(View v) {
		// When offline the popup stays open and only a long network-error toast is shown.
		if (NetworkStateManager.getInstance(reader.context).isConnected()) {
			reader.toolsBar.dismissPopup();
			LoginManager.requireLogin(reader.context, reader.openCommentAgent);
		} else {
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		}
	}
}
