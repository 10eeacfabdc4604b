/*
 * Button handler for a FascicleList alert dialog that only dismisses the dialog and leaves the
 * list's state untouched.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

	final class DismissListener implements OnClickListener{
    	
    	final FascicleList owner;
    	
    	final ReaderAlertDialog dialog;

		DismissListener(FascicleList list, ReaderAlertDialog alertDialog) {
			owner = list;
			dialog = alertDialog;
		}

		@Override
		public void onClick(View v) {
		     dialog.dismiss();
		}
	}
