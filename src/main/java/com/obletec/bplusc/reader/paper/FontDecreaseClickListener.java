/*
 * Click handler that forwards a click to the owning popup's adjust listener as a FONT_DECREASE
 * request.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

class FontDecreaseClickListener implements View.OnClickListener {
	
	final FontLightPopupWindow owner;
	FontDecreaseClickListener(FontLightPopupWindow owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.adjustListener.onAdjust(AdjustAction.FONT_DECREASE);	
						
	}
}
