/*
 * Click handler for the dim-light button. While the owner's lightTipShown flag is false, it sends
 * LIGHT_DOWN to the adjust listener. When the flag is true, it dims its own icon and shows a short
 * tip toast instead.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class LightDownClickListener implements View.OnClickListener {
	
	final FontLightPopupWindow owner;
	LightDownClickListener(FontLightPopupWindow owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		
		if(!owner.lightTipShown) {
			owner.adjustListener.onAdjust(AdjustAction.LIGHT_DOWN);
		} else {
			owner.downLightButton.getDrawable().setAlpha(62);
			Toast.makeText(owner.context, 
					R.string.light_adjust_tips, Toast.LENGTH_SHORT).show();
		}				
	}
}
