/*
 * Runs the reader's network check first, then rewinds to page 0 when a comic view exists, and
 * dismisses readAgainDialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class ReadAgainDialogListener implements View.OnClickListener {
	final ComicReader reader;

	ReadAgainDialogListener(ComicReader reader) {
		this.reader = reader;
	}
	
	public void onClick(View v) {
		reader.startTrackOKEvent("rc_end_recommend",
				"rcer_read_again", reader.trackPageName);
		reader.checkNetwork();
		if (reader.comicView != null) {
			reader.comicView.jumpTo(0);
			// Auto-play is stopped only when both the comic view and a showing display view exist.
			if(reader.displayView != null && reader.displayView.isShowing()) {
				reader.stopAutoPlay();
			}
		}
		reader.readAgainDialog.dismiss();
	}
}
