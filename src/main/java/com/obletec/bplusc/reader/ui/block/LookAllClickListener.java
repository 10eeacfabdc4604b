package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * @class All button to view the action listener
 */
class LookAllClickListener implements View.OnClickListener {
	/** The block this listener acts on */
	final TwoButtonBlock owner;
	
	LookAllClickListener(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Delegates to the subclass; ReserveBlock2 implements this as an empty method.
		owner.setupSeparator();
	}
}
