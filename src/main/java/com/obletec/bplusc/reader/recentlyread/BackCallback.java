/*
 * Cancel action for the note screen's loading hint. It marks the request cancelled so that
 * onResponse ignores late replies, then either closes the screen or undoes a pending "more" page.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;

class BackCallback implements VoidCallback {

    final RecentlyReadNoteView owner;

    BackCallback(RecentlyReadNoteView noteView) {
        owner = noteView;
    }

    @Override
    public void call() {
        owner.isCanceled = true;
        if (!owner.isLoadingMore) {
            if (!owner.isDataLoaded) {
                owner.isExiting = true;
                owner.mParent.finish();
            }
        } else {
            owner.isExiting = false;
            owner.listView.setVisibility(View.VISIBLE);
            owner.hideCancelView();
            // Undoes the pageIndex++ done by MoreClickListener, so the next tap asks for the same
            // page again.
            owner.pageIndex--;
            owner.isRequesting = false;
        }
    }
}
