/*
 * Click handler that asks the UpgradeDialog to show its dialog with id 2, then dismisses the alert
 * whose button was pressed.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ShowSecondDialogListener implements android.view.View.OnClickListener {
    final UpgradeDialog   upgradeDialog;
    final ReaderAlertDialog alertDialog;

    ShowSecondDialogListener( UpgradeDialog dialog, ReaderAlertDialog ralertDialog ) {
    	upgradeDialog = dialog;
    	alertDialog = ralertDialog;
    }

    public void onClick( View v ) {
    	// The next dialog is requested before the current alert is dismissed.
    	upgradeDialog.showDialog(2);
        alertDialog.dismiss();
    }
}
