/*
 * Handles the side-flip icon. It records a tracking event, stops the shelf timer when the shelf is
 * shown, and then toggles the channel switch on the main popup.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class SideFlipIconClickListener implements View.OnClickListener {
    final LocalMainActivity activity;

    SideFlipIconClickListener(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View arg0) {
        activity.trackKey = "oo_bookshelf_click_sideflip_icon";
        activity.trackValue = "oobscsi_bookshelf_click_sideflip_icon";
        activity.trackEventName = "othser_operation";
        activity.startTrackOKEvent(activity.trackKey, activity.trackValue, activity.trackEventName);
        if (activity.isBookShelfShown()) {
            activity.getLocalBookShelf().stopTimer();
        }
        activity.mainPopup.toggleChannelSwitch();
    }
}
