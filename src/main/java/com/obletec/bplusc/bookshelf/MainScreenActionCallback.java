/*
 * When the main-screen popup reports that it was dismissed, clears the intent the shelf manager
 * holds as pending.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.DismissCallback;

class MainScreenActionCallback implements DismissCallback {
    final LocalMainActivity activity;

    MainScreenActionCallback(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onDismissed() {
        activity.getShelfManager().clearPendingIntent();
    }
}
