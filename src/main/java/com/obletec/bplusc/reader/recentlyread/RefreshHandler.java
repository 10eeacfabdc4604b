/*
 * Sets the owner's list height to calcListHeight on every message, whatever its contents, so the
 * height follows the current row count. GroupClickListener posts to it after a group click.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class RefreshHandler extends Handler {

    final RecentlyReadNoteView owner;

    RefreshHandler(RecentlyReadNoteView noteView) {
        owner = noteView;
    }

    @Override
    public void handleMessage(Message msg) {
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, owner.calcListHeight());
        owner.listView.setLayoutParams(listViewParams);
        super.handleMessage(msg);
    }
}
