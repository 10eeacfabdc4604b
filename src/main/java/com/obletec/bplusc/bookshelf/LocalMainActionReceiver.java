/*
 * Reacts to broadcasts meant for the local main screen, matching action names without regard to
 * case. Two actions only record the view mode on the activity. The others show content, sync the
 * channel navigation's selected tag, stop the shelf timer, or re-skin and refresh the shelf.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocalMainActionReceiver extends BroadcastReceiver {
    final LocalMainActivity activity;

    LocalMainActionReceiver(LocalMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH")) {
            // The value 1 is stored for channel switching and 2 for content display.
            activity.viewMode = 1;
        } else if (action
                .equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY")) {
            activity.viewMode = 2;
        } else if (action
                .equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION")) {
            activity.mainPopup.showContent();
        } else if (action
                .equalsIgnoreCase("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE")) {
            // The tag is null when the extra is absent, and it is passed on as it is.
            String tag = intent.getStringExtra("CHANNEL_TAG_KEY");
            activity.channelNavigation.setSelectedTag(tag);
        } else if (action
                .equalsIgnoreCase("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION")) {
            // The timer is stopped only while the bookshelf is the shown view.
            if (activity.isBookShelfShown()) {
                activity.getLocalBookShelf().stopTimer();
            }
        } else if (action.equalsIgnoreCase("SKIN_SWITCH_BROADCAST")) {
            // The theme is applied before the refresh, so the shelf is redrawn with the new skin.
            activity.applyTheme();
            activity.refreshBookShelf();
        }
    }
}
