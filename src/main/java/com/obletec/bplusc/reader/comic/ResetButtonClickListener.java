package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * Handles the reset button: it records a tracking event, turns auto-play off and jumps the comic
 * to the reader's resetPage.
 */
class ResetButtonClickListener implements View.OnClickListener {
	final ComicReader reader;

	ResetButtonClickListener(ComicReader reader) {
		this.reader = reader;
	}
	
	public void onClick(View view) {
		reader.startTrackOKEvent("rc_process",
				"rcp_resetButton", reader.trackPageName);
		// With no comic view, only the tracking event is recorded, and auto-play is left as it is.
		if (reader.comicView != null) {
			// autoPlaying is cleared before stopAutoPlay is called, so the flag is already false
			// while auto-play stops.
			reader.autoPlaying = false;
			reader.stopAutoPlay();
			Logger.debug("ComicReader", "mResetButtonListener mResetPage = " + reader.resetPage);
			if (reader.comicView != null) {
				reader.comicView.jumpTo(reader.resetPage);

			}
		}

	}
}
