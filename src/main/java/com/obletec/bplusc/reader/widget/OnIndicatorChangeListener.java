/*
 * Callbacks from the indicator bar for page scrolling and button clicks.
 */
package com.obletec.bplusc.reader.widget;

import com.obletec.bplusc.reader.BottomBarButton;

public interface OnIndicatorChangeListener {
	void onScrollChange(int page,int textlen);
	void onButtonClick(BottomBarButton button);
}
