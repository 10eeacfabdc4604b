/*
 * Handles a tap on the bookstore entry. It logs a tracking event, then gives a MainScreen intent
 * to the shelf manager's resumeLoginFlow rather than starting the screen directly.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;

class BookstoreClickListener implements View.OnClickListener {
    final LocalMainActivity activity;

    BookstoreClickListener(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View arg0) {
        activity.startTrackOKEvent("bs_click_bookstore", "bscbs_click_bookstore",
                "book_shelf");
        Intent intent = new Intent(activity.appContext, MainScreen.class);
        // REORDER_TO_FRONT brings an existing MainScreen forward instead of stacking a new copy on
        // top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.getShelfManager().resumeLoginFlow(intent);
    }
}
