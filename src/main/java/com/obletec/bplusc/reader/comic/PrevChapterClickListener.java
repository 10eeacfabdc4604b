/*
 * Handles the previous-chapter button on the end-of-chapter recommendation screen, recording a
 * tracking event before any network check.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class PrevChapterClickListener implements View.OnClickListener {
	final ComicReader reader;

	PrevChapterClickListener(ComicReader reader) {
		this.reader = reader;
	}

	public void onClick(View view) {
		reader.startTrackOKEvent("rc_end_recommend", "rcer_prevChapter",
				reader.trackPageName);
		// A flag of "0" opens the previous chapter directly, while any other value requires login
		// and then runs prevChapterAgent; offline, either branch shows a toast and exits the
		// reader.
		if (reader.chapterInfo.getPrevChapterFlag().equals("0")) {
			Logger.debug("ComicReader", "onCreateDialog onClick entered");
			if (NetworkStateManager.getInstance(reader.context).isConnected()) {
				reader.gotoPrevChapter();
			} else {
				Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				reader.exitReader();
			}
		} else {
			if (NetworkStateManager.getInstance(reader.context).isConnected()) {
				LoginManager.requireLogin(reader.context, reader.prevChapterAgent);
			} else {
				Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				reader.exitReader();
			}
		}
	}
}
