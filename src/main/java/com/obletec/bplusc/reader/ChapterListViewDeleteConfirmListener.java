/*
 * Confirm-button handler for deleting a note. When offline it shows a short network-error toast.
 * When online it sends note action 3 for the view's contentId and this listener's chapterId.
 */
package com.obletec.bplusc.reader;

import android.content.DialogInterface;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.renvilia.reader.qljx.R;

class ChapterListViewDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	final ChapterListView chapterView;
	final String chapterId;

	ChapterListViewDeleteConfirmListener(ChapterListView chapterView,
			String chapterId) {
		this.chapterView = chapterView;
		this.chapterId = chapterId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!NetworkStateManager.getInstance(chapterView.context).isConnected()) {
			Toast.makeText(chapterView.context, R.string.network_error_hint,
					Toast.LENGTH_SHORT).show();
		} else {
			// The delete presenter is created on first use, given chapterView.handler and kept on
			// the view, so later confirmations reuse it.
			if (chapterView.noteController == null) {
				chapterView.noteController = new DeleteUserNotesPresenter(
						chapterView.context, chapterView.handler);
			}
			chapterView.sendNoteAction(3,
					chapterView.contentId, chapterId);
		}
	}
}
