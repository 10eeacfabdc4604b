/*
 * Click handler that sends FONT_INCREASE to the owning popup's adjust listener, which must be set
 * before any click.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

class FontIncreaseClickListener implements View.OnClickListener {
	
	final FontLightPopupWindow owner;
	FontIncreaseClickListener(FontLightPopupWindow owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.adjustListener.onAdjust(AdjustAction.FONT_INCREASE);				
	}
}
