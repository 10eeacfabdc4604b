/*
 * Click handler that only dismisses the reader alert dialog it was built with and does nothing
 * else.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class   DismissClickListener  implements View.OnClickListener{
	final FascicleList list;
	final ReaderAlertDialog dialog;

	DismissClickListener(FascicleList list,ReaderAlertDialog dialog) {
		this.list = list;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

}
