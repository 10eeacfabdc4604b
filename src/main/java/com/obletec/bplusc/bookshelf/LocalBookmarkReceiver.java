/*
 * Turns the loader's data and image broadcasts into shelf refreshes, and a member-zone image
 * broadcast into an image download.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.StringUtils;

class LocalBookmarkReceiver extends BroadcastReceiver {

	private final LocalBookShelf shelf;
	
	LocalBookmarkReceiver(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_localbookmark_update_data".equals(action)) {
			boolean updateSuccess = false;
			if (intent != null) {
				updateSuccess = intent.getBooleanExtra("result", false);
			}
			// On failure the grid is left as it was, but the progress dialog is dismissed either
			// way.
			if (updateSuccess) {
				shelf.initData();
				shelf.refreshGrid();
				int type = intent.getIntExtra("type", -1);
				// Type 2, the replace-and-download mode, also resets the grid's adapter.
				if(type == 2){
					shelf.gridView.setAdapter(shelf.getAdapter());
				}
			}
			shelf.dismissProgressDialog();
		} else if ("action_localbookmark_update_image".equals(action)) {
			shelf.refreshGrid();
		} else if("action_memberZoneImage_update".equals(action)) {
			// The URL is stored in the shared static currentBookKey before downloading, with the
			// reply posted to the shelf's uiHandler; an empty URL still overwrites the key but
			// starts no download.
			LocalBookShelf.currentBookKey = intent.getStringExtra("URL");
			if(!StringUtils.isEmpty(LocalBookShelf.currentBookKey)) {
				DownloadContentPresenter presenter = new DownloadContentPresenter(shelf.context, shelf.uiHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
				Bundle bundle = new Bundle();
				bundle.putString("url", LocalBookShelf.currentBookKey);
				presenter.sendRequestWithParams(bundle);
			}
		}
	}
}
