/*
 * Click handler for the brighten-light button. While lightTipShown is false, it sends LIGHT_UP to
 * the adjust listener. Otherwise it dims its icon to alpha 62 and shows the light-adjust tip
 * toast.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class LightUpClickListener implements View.OnClickListener {
	
	final FontLightPopupWindow owner;
	LightUpClickListener(FontLightPopupWindow owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		
		if(!owner.lightTipShown) {
			owner.adjustListener.onAdjust(AdjustAction.LIGHT_UP);
		} else {
			owner.upLightButton.getDrawable().setAlpha(62);
			Toast.makeText(owner.context, 
					R.string.light_adjust_tips, Toast.LENGTH_SHORT).show();
		}				
	}
}
