/*
 * Click handler that finishes the RecipientInfo screen it was built with.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;


class FinishRecipientListener implements View.OnClickListener {

	final RecipientInfo activity;
	
	FinishRecipientListener(RecipientInfo recipientInfo) {
		this.activity = recipientInfo;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
