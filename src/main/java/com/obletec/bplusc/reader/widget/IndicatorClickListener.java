/*
 * Shared click handler for the indicator bar's buttons: it reports each button's BottomBarButton
 * tag to the bar's listener, skipping when none is set.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.BottomBarButton;

class IndicatorClickListener implements View.OnClickListener {

	final AbsScrollableIndicatorBar bar;
	IndicatorClickListener(AbsScrollableIndicatorBar sb){
		this.bar=sb;
	}
	@Override
	public void onClick(View view) {
		if (bar.listener != null) {
			bar.listener.onButtonClick((BottomBarButton) view.getTag());
		}
	}
}
