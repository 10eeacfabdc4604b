/*
 * Button handler for a FascicleList alert dialog. It closes the dialog and then asks the list to
 * load its content again through reloadContent.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

final class DismissAndLoadListener implements OnClickListener {
	
    final FascicleList owner;
    
    final ReaderAlertDialog dialog;

    DismissAndLoadListener(FascicleList list, ReaderAlertDialog alertDialog) {
    	owner = list;
    	dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
       owner.reloadContent();
    }
}
