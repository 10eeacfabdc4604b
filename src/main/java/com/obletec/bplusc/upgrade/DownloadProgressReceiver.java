/*
 * Receives the upgrade package's download broadcasts and drives UpgradeDialog from them. Each
 * broadcast carries a DownloadTask whose size and downloadSize give a percentage and a label such
 * as "1.5M/3.5M". The task's type then decides whether to delete the file, install the package,
 * show file-error dialog 4, or cancel. All state is kept in UpgradeDialog fields, and the progress
 * views among them exist only after managed dialog 1 has been created.
 */
package com.obletec.bplusc.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.renvilia.reader.qljx.R;

/**
 * 实现升级时候的下载进度更新功能。
 */
class DownloadProgressReceiver extends BroadcastReceiver {
	final UpgradeDialog activity;

	DownloadProgressReceiver(UpgradeDialog upgradeDialog) {
		activity = upgradeDialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// sizeText is assigned only when onCreateDialog builds dialog 1. Broadcasts that arrive
		// before the progress dialog exists are therefore ignored.
		if (activity.sizeText == null)
			return;
		Bundle bundle = intent.getExtras();
		DownloadTask task = (DownloadTask) bundle
				.getSerializable("downloadData");
		/*
		 * 用于保存路径
		 */
		activity.downloadFilePath = task.path;
		long totalSize;
		long downloadedSize;
		double roundedDownloadedMB;
		// A missing or empty size string counts as a total of zero. A non-numeric one makes
		// Long.parseLong throw NumberFormatException.
		if (task.size == null || "".equals(task.size)) {
			totalSize = 0;
		} else {
			totalSize = Long.parseLong(task.size);
		}
		if (task.downloadSize == 0) {
			downloadedSize = 0;
		} else {
			downloadedSize = task.downloadSize;
		}
		// Example: 3,670,016 bytes / 1,048,576 = 3.5 MB, which roundMBSize keeps as 3.5.
		double downloadedMB = Double.valueOf(String.valueOf(downloadedSize)) / (1024 * 1024);
		double totalMB = Double.valueOf(String.valueOf(totalSize)) / (1024 * 1024);
		roundedDownloadedMB = activity.roundMBSize(downloadedMB);
		double roundedTotalMB = activity.roundMBSize(totalMB);
		// If either size is zero, progress is set to 0, which avoids dividing by zero. Example:
		// 512 of 2048 bytes gives 512*100/2048 = 25.
		if (downloadedSize == 0 || totalSize == 0) {
			activity.progress = 0;
		} else {
			activity.progress = (int) (downloadedSize * 100 / totalSize);
		}
		// When no progress bar exists, the download is abandoned: the file is deleted and the
		// activity finishes with RESULT_CANCEL.
		if (activity.progress <= 100) {
			if (activity.progressBar == null) {
				HttpUtils.deleteFile(activity.downloadFilePath);
				activity.removeDialog(1);
				activity.resetStorageType();
				activity.finishWithResult(UpgradeDialog.RESULT_CANCEL);
			} else {
				activity.progressBar.setProgress(activity.progress);
			}
		}
		// A percentage above 100 means more bytes were received than the reported size. This is
		// handled like a broken file: the file is deleted and dialog 4 is shown.
		if (activity.progress > 100) {
			HttpUtils.deleteFile(activity.downloadFilePath);
			activity.removeDialog(1);
			activity.showDialog(4);
		}
		String text = roundedDownloadedMB + "M/" + roundedTotalMB + "M   ";
		activity.sizeText.setText(text);
		text = activity.progress + "%";
		activity.percentText.setText(text);
		// Only type 3 with a non-null path installs the package. Types 1, 4 and 6 delete the file.
		// Type 4 also swaps the progress dialog for dialog 4, and type 6 shows a no-space toast
		// and cancels.
		switch (task.type) {
		case 1:
			HttpUtils.deleteFile(activity.downloadFilePath);
			break;
		case 3:
			String apkPath = task.path;
			if (apkPath != null) {
				activity.onDownloadFinished(apkPath);
				activity.resetStorageType();
			}
			break;
		case 4:
			HttpUtils.deleteFile(activity.downloadFilePath);
			activity.removeDialog(1);
			activity.showDialog(4);
			break;
		case 6:
			HttpUtils.deleteFile(activity.downloadFilePath);
			Toast.makeText(activity,
					activity.getString(R.string.no_free_space_alert),
					Toast.LENGTH_SHORT).show();
			activity.removeDialog(1);
			activity.resetStorageType();
			activity.finishWithResult(UpgradeDialog.RESULT_CANCEL);
			break;
		default:
			break;
		}
	}
}
