/*
 * Passes each tag reported through onTabSelected straight to the activity's postChannelTag, with
 * no filtering of its own.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.OnTabSelectedListener;

class ChannelTitleCallback implements OnTabSelectedListener {
    final LocalMainActivity activity;

    ChannelTitleCallback(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onTabSelected(String tag) {
        activity.postChannelTag(tag);
    }
}
