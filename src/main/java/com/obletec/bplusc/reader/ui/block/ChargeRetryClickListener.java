package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * @class Effect ListenerClass of display event
 */
class ChargeRetryClickListener implements View.OnClickListener {
	/** The block this listener acts on */
	final TwoButtonBlock owner;
	
	ChargeRetryClickListener(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Forwards to applyTheme, whose body is empty, so this click has no effect.
		owner.applyTheme();
	}
}
