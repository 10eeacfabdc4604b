/*
 * Asks the user to confirm a plugin download and holds the state that the download needs.
 * onCreateDialog reads pluginId from the arguments, builds the alert with ConfirmDownloadListener
 * and CancelDownloadListener, shows it, and records a skin count. Those listeners and
 * DownloadHandler later read handler, activity, pluginId and downloadId from this object, and
 * activity is only set once the dialog has been created.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

public class PluginDownloadDialog extends DialogFragment {

	String pluginId;
	int downloadId;
	Handler handler = new DownloadHandler(this);
	Activity activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = getActivity();
		pluginId = getArguments().getString("pluginId");
		ReaderAlertDialog dialog = new ReaderAlertDialog(activity, 0, 2);
		dialog.setMessageText(R.string.plug_in_skin_download_confirm);
		
		dialog.setPositiveButton(R.string.confirm_button, new ConfirmDownloadListener(this, dialog));
		dialog.setNegativeButton(R.string.plug_in_manage_status_cancel, new CancelDownloadListener(this, dialog));
		dialog.show();
		// This runs every time the dialog is created, before the user answers.
		ReaderPreferences.setSkinCount(1);
		return dialog;
	}

	// The framework rebuilds the dialog with this constructor when its activity is recreated;
	// pluginId then comes back from the arguments.
	public PluginDownloadDialog() {
	}

	public PluginDownloadDialog(String pluginId) {
		this.pluginId = pluginId;
		Bundle args = new Bundle();
		args.putString("pluginId", pluginId);
		setArguments(args);
	}

	// Requires 5 MB or 20 MB of free space depending on the storage in use.
	final boolean hasEnoughSpace() {
		// With phone storage the limit is 5 * 1024 * 1024 = 5,242,880 bytes; otherwise it is
		// 20,971,520 bytes.
		long spaceLimit = (StorageUtils.isPhoneStorage() ? 5 : 20) * 1024
				* 1024;
		if (StorageUtils.getFreeSpace() < spaceLimit) {
			Toast.makeText(activity, R.string.download_notenough_space,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
