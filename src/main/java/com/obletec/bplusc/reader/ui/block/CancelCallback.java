/*
 * Cancelling a BoutiqueMonthDetail_New load stops its progress indicator and marks a load as still
 * pending. It also closes the page unless keepPage is set.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

class CancelCallback implements Cancelable
{
	final BoutiqueMonthDetail_New activity;

	 CancelCallback(BoutiqueMonthDetail_New activity) {
		this.activity = activity;
	}

	/**
	 * @see com.obletec.bplusc.view.Cancelable#cancel()
	 */
	@Override
	public void cancel() {
		activity.setLoading(false); // 取消进度条
		activity.loadPending = true;
		if (!activity.keepPage)
		{
			activity.isClosing = true;
			activity.finish();
		}
	}
}
