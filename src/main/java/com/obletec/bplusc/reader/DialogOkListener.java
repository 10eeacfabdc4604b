/*
 * Confirm-button handler for a FascicleList alert dialog. It dismisses the dialog first and then
 * calls onDialogConfirmed, so the list's follow-up runs with the dialog already closed.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

final class DialogOkListener implements OnClickListener {
    
    final FascicleList owner;
    
    final ReaderAlertDialog dialog;

    DialogOkListener(FascicleList list, ReaderAlertDialog alertDialog) {
    	owner = list;
    	dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.onDialogConfirmed();
    }
}
