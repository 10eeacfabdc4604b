/*
 * Click handler for the auto-play dialog's "on" choice: sets the activity's autoPlayEnabled flag,
 * saves that flag as the continue-play preference, commits it and closes the dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class AutoPlayOnClickListener implements View.OnClickListener {
    final ReaderAlertDialog dialog;
    final ListeningBookActivity activity;

    AutoPlayOnClickListener(ListeningBookActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.autoPlayEnabled = true;
        // The stored preference is taken from the field just set, so memory and saved state match.
        ReaderPreferences.setListeningBookContinuePlay(activity.autoPlayEnabled);
        ReaderPreferences.commit();
        dialog.dismiss();
    }
}
