/*
 * Stop-button handler for the scan dialog. It clears the activity's scanning flag and then cancels
 * the scan task with interruption.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class ScanCancelClickListener implements View.OnClickListener {
	final LocalFileActivity activity;
	ScanCancelClickListener(final LocalFileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg2) {
			// The flag is cleared first so that the scan loop and its progress updates stop even
			// before the cancellation takes effect.
			this.activity.isScanning = false;
			this.activity.scanTask.cancel(true);
	}
}
