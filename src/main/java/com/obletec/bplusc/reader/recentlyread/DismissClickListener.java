/*
 * Negative-button handler of the delete confirmation dialog. It only closes the dialog, so no
 * request is sent and the owner's state is unchanged.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissClickListener implements View.OnClickListener {

    final ReaderAlertDialog dialog;
    final RecentlyReadNoteView owner;

    DismissClickListener(RecentlyReadNoteView noteView, ReaderAlertDialog alertDialog) {
        owner = noteView;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
