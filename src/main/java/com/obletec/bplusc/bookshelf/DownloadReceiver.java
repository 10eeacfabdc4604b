/*
 * Applies download broadcasts to the LocalBookShelf, either by a full reload or by updating the
 * one record named in the broadcast.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;

/**
 * 关于下载的广播处理
 */
class DownloadReceiver extends BroadcastReceiver {
	private final LocalBookShelf shelf;

	DownloadReceiver(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		DownloadTask item = (DownloadTask) bundle.getSerializable("downloadData");
		// Content types "2", "5" and "6" are handled only once finished; other content types pass
		// in any state.
		if (("2".equals(item.contentType) || "5".equals(item.contentType) || "6".equals(item.contentType))
				&& item.type != DownloadState.DOWNLOAD_FINISH.ordinal()) {
			return;
		}
		int type = bundle.getInt("db_type", 0);
		// db_type 1 rebuilds the data and grid; any other value, including a missing extra,
		// removes and re-marks only this task's record.
		if (type == 1) {
			shelf.initData();
			shelf.refreshGrid();
		} else {
			shelf.removeRecord(item);
			shelf.updateRecordState(item);
		}
	}
}
