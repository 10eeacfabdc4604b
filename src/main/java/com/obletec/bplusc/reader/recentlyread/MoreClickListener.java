/*
 * Footer "more" button handler. It moves to the next page and sends it as an append, not a
 * refresh. isRequesting is cleared so that sendRequest does not skip the call.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class MoreClickListener implements View.OnClickListener {

    final RecentlyReadNoteView owner;

    MoreClickListener(RecentlyReadNoteView noteView) {
        owner = noteView;
    }

    @Override
    public void onClick(View v) {
        Logger.info("MySpaceNote", "mMoreBlock is click");
        owner.isRequesting = false;
        owner.pageIndex++;
        owner.isLoadingMore = true;
        owner.isRefresh = false;
        owner.isRefreshing = true;
        owner.sendRequest();
    }
}
