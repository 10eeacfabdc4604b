/*
 * Click handler that cancels the upgrade: it sets RESULT_CANCEL on the UpgradeDialog, dismisses
 * the alert, then finishes the UpgradeDialog, with the result set before finish is called.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ExitClickListener implements android.view.View.OnClickListener {
    final UpgradeDialog   upgradeDialog;
    final ReaderAlertDialog alertDialog;

    ExitClickListener( UpgradeDialog dialog, ReaderAlertDialog ralertDialog ) {
    	upgradeDialog = dialog;
        alertDialog = ralertDialog;
    }

    public void onClick( View v ) {
        upgradeDialog.setResult(UpgradeDialog.RESULT_CANCEL);
        alertDialog.dismiss();
        upgradeDialog.finish();
    }
}
