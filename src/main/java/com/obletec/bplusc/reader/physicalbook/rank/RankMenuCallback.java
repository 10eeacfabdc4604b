/*
 * Cancels the rank screen's current request. Clearing requesting makes RankMainHandler drop any
 * late reply. The loading display is ended. Then, when not appending, it either shows the cancel
 * view on a first load or restores the previous spinner selection. While appending, it only hides
 * the cancel view.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;

class RankMenuCallback implements VoidCallback {
    final RankMainView rankActivity;

    RankMenuCallback(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void call() {
        rankActivity.setContentLoading(false);
        rankActivity.requesting = false;
        if (!rankActivity.appendingData) {
            if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                rankActivity.rootFrame.removeAllViews();
                rankActivity.showCancelView();
            } else {
                rankActivity.restoreSelection();
                rankActivity.requesting = false;
            }
        } else {
            rankActivity.hideCancelView();
        }
    }
}
