/*
 * Exit button of a scoring dialog: dismisses the dialog first, then finishes the scoring screen
 * held by this listener.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ScoringExitClickListener implements View.OnClickListener
{
    final ReaderBottomBarScoring scoring;
    final ReaderAlertDialog dialog;
    
    ScoringExitClickListener(ReaderBottomBarScoring scoring, ReaderAlertDialog dialog)
    {
        this.scoring = scoring;
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        dialog.dismiss();
        scoring.finish();
    }
}
