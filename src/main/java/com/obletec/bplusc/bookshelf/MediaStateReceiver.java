/*
 * Reacts to SD card broadcasts for the local-file screen. When the card is mounted it sets up the
 * root directory and restores earlier scan results, or lists the current folder if there are none.
 * When the card is ejected or shared and no longer mounted, it clears the list and warns the user.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

/**
 * SdCard状态改变广播接收器
 */

class MediaStateReceiver extends BroadcastReceiver {
	final LocalFileActivity activity;
	MediaStateReceiver(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The sdcardReady check lets a repeated mount broadcast skip initialization that has
		// already run.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
				&& !this.activity.sdcardReady) {
			this.activity.initRootDir();
			boolean restored = this.activity.restoreScanResults();
			if (!restored) {
				this.activity.listDirectory(this.activity.currentDir);
			}
			this.activity.sdcardReady = true;
		} else if ((Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_SHARED
				.equals(action)) && !LocalFileUtil.isSdCardMounted()) {
			if (this.activity.fileItems != null) {
				this.activity.fileItems.clear();
				this.activity.refreshAdapter();
			}
			this.activity.sdcardReady = false;
			Toast.makeText(this.activity.context,
					this.activity.getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG) .show();
		}
	}
}
