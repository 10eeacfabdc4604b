/*
 * Runnable posted by moveTip that applies the adjusted margins to the tip text by setting its
 * layout params on the UI thread.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RelativeLayout;

class TipLayoutUpdater implements Runnable {

	final AbsScrollableIndicatorBar bar;
	final RelativeLayout.LayoutParams layoutParams;
	TipLayoutUpdater(AbsScrollableIndicatorBar bar,RelativeLayout.LayoutParams lp){
		this.bar=bar;
		this.layoutParams=lp;
	}

	@Override
	public void run() {
		bar.tipText.setLayoutParams(layoutParams);
	}
	
}
