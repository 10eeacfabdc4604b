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
		if (activity.sizeText == null)
			return;
		Bundle bundle = intent.getExtras();
		DownloadTask task = (DownloadTask) bundle
				.getSerializable("downloadData");
		/*
		 * 用于保存路径
		 */
		activity.downloadFilePath = task.path;
		long received;
		long size;
		double percentage;
		if (task.size == null || "".equals(task.size)) {
			received = 0;
		} else {
			received = Long.parseLong(task.size);
		}
		if (task.downloadSize == 0) {
			size = 0;
		} else {
			size = task.downloadSize;
		}
		double d1 = Double.valueOf(String.valueOf(size)) / (1024 * 1024);
		double d2 = Double.valueOf(String.valueOf(received)) / (1024 * 1024);
		percentage = activity.roundMBSize(d1);
		double percentage1 = activity.roundMBSize(d2);
		if (size == 0 || received == 0) {
			activity.progress = 0;
		} else {
			activity.progress = (int) (size * 100 / received);
		}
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
		if (activity.progress > 100) {
			HttpUtils.deleteFile(activity.downloadFilePath);
			activity.removeDialog(1);
			activity.showDialog(4);
		}
		String newfeatures = percentage + "M/" + percentage1 + "M   ";
		activity.sizeText.setText(newfeatures);
		newfeatures = activity.progress + "%";
		activity.percentText.setText(newfeatures);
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
