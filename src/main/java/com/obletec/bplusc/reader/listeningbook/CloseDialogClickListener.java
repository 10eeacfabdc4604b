/*
 * Click handler for the replay question dialog's close button: it returns the activity to its
 * previous view, then dismisses that dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    CloseDialogClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.backToLastView();
        activity.replayQuestionDialog.dismiss();
    }
}
