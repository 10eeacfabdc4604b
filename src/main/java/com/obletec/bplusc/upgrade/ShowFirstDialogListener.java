/*
 * Click handler that asks the UpgradeDialog to show its dialog with id 1, then dismisses the alert
 * whose button was pressed.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ShowFirstDialogListener implements android.view.View.OnClickListener {
    final UpgradeDialog   upgradeDialog;
    final ReaderAlertDialog alertDialog;

    ShowFirstDialogListener( UpgradeDialog dialog, ReaderAlertDialog ralertDialog ) {
    	upgradeDialog = dialog;
        alertDialog = ralertDialog;
    }

    public void onClick( View v ) {
    	// The next dialog is requested before the current alert is dismissed.
    	upgradeDialog.showDialog(1);
        alertDialog.dismiss();
    }
}
