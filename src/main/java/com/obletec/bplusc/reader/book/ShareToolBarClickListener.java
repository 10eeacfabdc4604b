/*
 * Forwards every click to the toolbar as a SHARE dispatch, without the enabled check
 * NoteClickListener makes.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ShareToolBarClickListener implements View.OnClickListener {

    final ShareToolBar toolBar;

    ShareToolBarClickListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View v) {
        toolBar.dispatchShare(ShareType.SHARE);
    }
}
