/*
 * Routes a tapped bottom-bar button to its BottomBar. The view's tag is read as a BottomBarButton,
 * marked selected, and then reported to the listener if one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class BottomBarClickListener implements View.OnClickListener {
    final BottomBar bottomBar;

    BottomBarClickListener(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void onClick(View view) {
        bottomBar.selectButton((BottomBarButton)view.getTag());
        if (bottomBar.listener != null) {
            bottomBar.listener.onActionSelected((BottomBarButton)view.getTag());
        }
    }
}
