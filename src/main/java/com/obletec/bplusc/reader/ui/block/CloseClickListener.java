/*
 * A click on the attached view only finishes the BoutiqueMonthDetail_New page; no other state is
 * touched here.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final BoutiqueMonthDetail_New activity;

	 CloseClickListener(BoutiqueMonthDetail_New activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0)
	{
		activity.finish();

	}
}
