package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * @class Listen to the event handler to the second push button
 */
class PrepayClickListener implements View.OnClickListener {
	/** The block this listener acts on */
	final TwoButtonBlock owner;
	
	PrepayClickListener(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Forwards to applyTheme, whose body is empty, so a prepay click has no effect.
		owner.applyTheme();
	}
}
