/*
 * Builds a cancelable loading dialog showing the loading-data hint; each call returns a new
 * dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.app.LoadingDialog;
import com.renvilia.reader.qljx.R;

public class LoadingDialogFactory {

	public static LoadingDialog createLoadingDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setHintText(context.getString(R.string.loading_data));
		dialog.setCancelable(true);
		return dialog;
	}
}
