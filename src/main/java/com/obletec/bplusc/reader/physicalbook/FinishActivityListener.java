/*
 * Click handler that finishes the AbsBookAbstract screen it was built with.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;



class FinishActivityListener implements View.OnClickListener {
	
	final AbsBookAbstract activity;
	
	FinishActivityListener(AbsBookAbstract absBookAbstract) {
		this.activity = absBookAbstract;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
