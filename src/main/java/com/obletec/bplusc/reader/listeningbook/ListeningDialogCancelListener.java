/*
 * Cancel task for a listening-book dialog: it sets the activity's mCancled flag, saves a local
 * bookmark, and then returns the activity to its previous view.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancelable;

class ListeningDialogCancelListener implements Cancelable {
    final ListeningBookActivity activity;

    ListeningDialogCancelListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public void cancel() {
        Logger.debug("ListeningBook", "cancel()");
        activity.mCancled = true;
        activity.saveLocalBookmark();
        activity.backToLastView();
    }
}
