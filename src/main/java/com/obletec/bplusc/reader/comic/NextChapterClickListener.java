/*
 * Handles the next-chapter button on the end-of-chapter recommendation screen, recording a
 * tracking event first so that offline clicks are counted too.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class NextChapterClickListener implements View.OnClickListener {
	final ComicReader reader;

	NextChapterClickListener(ComicReader reader) {
		this.reader = reader;
	}

	public void onClick(View view) {
		reader.startTrackOKEvent("rc_end_recommend", "rcer_nextChapter",
				reader.trackPageName);
		// A flag of "0" opens the next chapter directly, while any other value first requires
		// login and then runs nextChapterAgent. In both branches, having no network shows a toast
		// and exits the reader instead of leaving it open.
		if (reader.chapterInfo.getNextChapterFlag().equals("0")) {
			Logger.debug("ComicReader", "onCreateDialog onClick entered");
			if (NetworkStateManager.getInstance(reader.context).isConnected()) {
				reader.gotoNextChapter();
			} else {
				Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				reader.exitReader();
			}
		} else {
			Logger.error("ComicReader", "onCreateDialog onClick entered before run");
			if (NetworkStateManager.getInstance(reader.context).isConnected()) {
				LoginManager.requireLogin(reader.context, reader.nextChapterAgent);
			} else {
				Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				reader.exitReader();
			}
		}
	}
}
