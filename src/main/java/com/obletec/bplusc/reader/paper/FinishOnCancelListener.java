/*
 * Cancel callback that finishes the reader activity only while the reader's needReload flag is
 * set.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancelable;

class FinishOnCancelListener implements Cancelable {
	final MnPaperReader reader;

	@Override
	public void cancel() {
		if (reader.needReload) {
			reader.finish();
		}
	}

	FinishOnCancelListener(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
