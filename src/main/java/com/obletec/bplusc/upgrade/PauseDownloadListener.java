/*
 * Confirm button of dialog 2, which cancels the upgrade download. It deletes any partial file and
 * sends a pause-all request through a new DownloadContentPresenter. It then reports RESULT_CANCEL,
 * deletes the update config and the hashed apk file, and closes the dialog and the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.StorageUtils;

class PauseDownloadListener implements View.OnClickListener {
	final UpgradeDialog activity;
	final ReaderAlertDialog dialog;

	PauseDownloadListener(UpgradeDialog upgradeDialog, ReaderAlertDialog alertDialog) {
		activity = upgradeDialog;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		if (activity.downloadFilePath != null && !"".equals(activity.downloadFilePath))
			HttpUtils.deleteFile(activity.downloadFilePath);
		DownloadContentPresenter pausePresenter = new DownloadContentPresenter(activity, null,
				DownloadType.DOWNLOAD_ALL_PAUSE);
		// A null bundle is passed, so the DOWNLOAD_ALL_PAUSE type alone selects what the presenter
		// does.
		pausePresenter.sendRequestWithParams(null);

		activity.resetStorageType();
		activity.setResult(UpgradeDialog.RESULT_CANCEL);

		// The apk name is built from a hash of the stored update URL plus ".apk". The
		// external-storage branch matches the name startDownload uses. Without mounted storage,
		// the app's data directory is used instead.
		String originUrl = ReaderPreferences.getUpdateUrl();
		String fileName;
		if (activity.isExternalStorageMounted()) {
			fileName = StorageUtils.getExternalStoragePath()
					+ "/Reader_qljx/Books/"
					+ HttpUtils.hashString(originUrl) + ".apk";
		} else {
			fileName = "/data/data/com.renvilia.reader.qljx/"
					+ HttpUtils.hashString(originUrl) + ".apk";
		}
		HttpUtils.deleteFile(StorageUtils.getExternalStoragePath()
				+ "/Reader_qljx/Books//_update.cfg");
		HttpUtils.deleteFile(fileName);
		dialog.dismiss();
		activity.finish();
	}
}
