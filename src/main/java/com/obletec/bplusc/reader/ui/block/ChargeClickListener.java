package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * @class Display ListenerClass of push event
 */
class ChargeClickListener implements View.OnClickListener {
	/** The block this listener acts on */
	final TwoButtonBlock owner;
	
	ChargeClickListener(TwoButtonBlock owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Forwards to applyTheme, whose body is empty, so a charge click has no effect.
		owner.applyTheme();
	}
}
