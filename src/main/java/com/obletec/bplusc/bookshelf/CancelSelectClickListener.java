/*
 * Button click handler that clears every selection on the shared controller, then redraws the grid
 * and resets the buttons.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 取消按钮点击事件
 */
class CancelSelectClickListener implements View.OnClickListener
{
    final ShelfViewController bottomBar;

    CancelSelectClickListener(ShelfViewController bottomBar)
    {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v)
    {
        this.bottomBar.deselectAll();
    }

}
