/*
 * Positive-button handler of the delete confirmation dialog. It closes the dialog and, only when a
 * connection exists, shows the deleting progress and sends a delete request whose reply goes to
 * the owner's responseHandler.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

class DeleteConfirmListener implements View.OnClickListener {

    final ReaderAlertDialog dialog;
    final String contentId;
    final String noteId;
    final int noteType;
    final RecentlyReadNoteView owner;

    DeleteConfirmListener(RecentlyReadNoteView noteView, ReaderAlertDialog alertDialog, String contentId, String noteId, int noteType) {
        owner = noteView;
        dialog = alertDialog;
        this.contentId = contentId;
        this.noteId = noteId;
        this.noteType = noteType;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // checkNetwork already shows a toast when offline, so nothing else happens in that case.
        if (owner.checkNetwork()) {
            owner.loadingDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
            owner.loadingDialog.showSafely();
            // Clears any earlier cancel so that onResponse does not drop the delete result.
            owner.isCanceled = false;
            DeleteUserNotesPresenter presenter = new DeleteUserNotesPresenter(owner.mParent, owner.responseHandler);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putString("noteId", noteId);
            // type is the DELETE_TYPE_* value that also chose the dialog text.
            bundle.putInt("type", noteType);
            presenter.sendRequestWithParams(bundle);
        }
    }
}
