/*
 * Passes a title bar button click to TitleBar's callback, using the BottomBarButton stored as the
 * view's tag; nothing happens without a callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    final TitleBar titleBar;

    TitleBarClickListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.callback != null) {
            titleBar.callback.onActionClicked((BottomBarButton) v.getTag());
        }
    }
}
