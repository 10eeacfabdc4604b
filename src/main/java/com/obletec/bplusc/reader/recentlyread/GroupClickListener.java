/*
 * On a book row tap, posts a message 10 ms later so that RefreshHandler resizes the list after the
 * row changes. Returns false to keep the default expand and collapse.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {

    final RecentlyReadNoteView owner;

    GroupClickListener(RecentlyReadNoteView noteView) {
        owner = noteView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
        owner.refreshHandler.sendEmptyMessageDelayed(0, 10);
        return false;
    }

}
