/*
 * Rewinds the comic to page 0, stops auto-play only while the display view is showing, and then
 * dismisses readAgainQuestionDialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

/**重读当前漫画
  */
class ReadAgainClickListener implements View.OnClickListener {
	final ComicReader reader;

	ReadAgainClickListener(ComicReader reader) {
		this.reader = reader;
	}
	
	public void onClick(View v) {
		reader.startTrackOKEvent("rc_end_recommend",
				"rcer_read_again", reader.trackPageName);
		if (reader.comicView != null) {
			reader.comicView.jumpTo(0);
		}
		if(reader.displayView != null && reader.displayView.isShowing()) {
			reader.stopAutoPlay();
		}
		// The dialog is dismissed even when comicView is null and no rewind took place.
		reader.readAgainQuestionDialog.dismiss();
	}
}
