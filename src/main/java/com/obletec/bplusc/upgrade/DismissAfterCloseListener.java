/*
 * Click handler for an alert button that starts the upgrade download on its UpgradeDialog, closes
 * the local login session when one is available, and then dismisses the alert.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissAfterCloseListener implements android.view.View.OnClickListener {
    final UpgradeDialog   upgradeDialog;
    final ReaderAlertDialog alertDialog;

    DismissAfterCloseListener( UpgradeDialog dialog, ReaderAlertDialog ralertDialog ) {
    	upgradeDialog = dialog;
    	alertDialog = ralertDialog;
    }

    public void onClick( View v ) {
    	upgradeDialog.startDownload();

    	// getInstance is called twice, and the session is closed only when the first call returned
    	// non-null.
    	if(LocalLoginUtil.getInstance(upgradeDialog) != null) {
    	    LocalLoginUtil.getInstance(upgradeDialog).closeLoginSession();
    	}
        
        alertDialog.dismiss();
       
    }
}
