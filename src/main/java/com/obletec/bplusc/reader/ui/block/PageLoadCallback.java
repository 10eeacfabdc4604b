package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

class PageLoadCallback implements Cancelable {
    PageLoadCallback(PhySearchResult phySearchResult1) {
        super();
        activity = phySearchResult1;
    }
    final PhySearchResult activity;

    @Override
    public void cancel() {
        // A cancelled load-more steps pageIndex back and drops its late reply, so the same page is
        // requested again; a cancelled first load closes the screen.
        if (!activity.loadingMore) {
            if (!activity.hasLoaded) {
                activity.finish();
            }
        } else {
            activity.pageIndex = activity.pageIndex - 1;
            activity.loadingMore = false;
            activity.ignoreEvents = true;
            activity.loadLocked = false;
        }
    }
}
