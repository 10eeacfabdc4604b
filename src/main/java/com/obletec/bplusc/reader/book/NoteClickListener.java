/*
 * Forwards a click to the toolbar as a NOTE share, but only while toolBar.enabled is true;
 * otherwise the click does nothing.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class NoteClickListener implements View.OnClickListener {

    final ShareToolBar toolBar;

    NoteClickListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View arg0) {
        if(toolBar.enabled){
            toolBar.dispatchShare(ShareType.NOTE);
        }
    }

}
