/*
 * Negative-button handler for the plugin download confirm dialog built by PluginDownloadDialog; it
 * only dismisses the dialog and starts no download.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class CancelDownloadListener implements OnClickListener {
	
	final PluginDownloadDialog owner;
	final ReaderAlertDialog dialog;

	CancelDownloadListener(PluginDownloadDialog dialog,
			ReaderAlertDialog reader_dialog) {
		owner = dialog;
		this.dialog = reader_dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
