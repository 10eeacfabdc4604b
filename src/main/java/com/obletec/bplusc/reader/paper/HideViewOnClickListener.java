/*
 * Click handler that removes the reader's cover frame from layout and sets the reader's
 * coverDecoded flag to true.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

class HideViewOnClickListener implements View.OnClickListener {
	final MnPaperReader reader;

	@Override
	public void onClick(View v) {
		reader.coverFrame.setVisibility(View.GONE);
		reader.coverDecoded = true;
	}

	HideViewOnClickListener(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
