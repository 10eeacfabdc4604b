/*
 * Touch listener that CenterMenuView installs on its grid; it keeps the menu reference but returns
 * false, so every touch passes on.
 */
package com.obletec.bplusc.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 中心菜单触摸监听
 * 
 */
class CenterMenuTouchListener implements View.OnTouchListener {
    final CenterMenuView view;

    CenterMenuTouchListener(CenterMenuView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
