/*
 * Click handler for the replay dialog: it returns the activity to its previous view and then
 * dismisses replayDialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ResetDialogClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    ResetDialogClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.backToLastView();
        activity.replayDialog.dismiss();
    }
}
