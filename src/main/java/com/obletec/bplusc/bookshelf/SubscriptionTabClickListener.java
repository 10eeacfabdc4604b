/*
 * Switches from the bookshelf to the subscription tab. It moves the highlight to the newspaper
 * title, empties the content container and starts the shelf manager's login step with
 * shelfItemListener.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class SubscriptionTabClickListener implements View.OnClickListener {
    final LocalMainActivity activity;

    SubscriptionTabClickListener(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View arg0) {
        // A tap while the bookshelf is not shown does nothing.
        if (activity.isBookShelfShown()) {
            activity.newspaperTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.tab_select_bar));
            activity.bookshelfTitle.setBackgroundDrawable(null);
            activity.contentContainer.removeAllViews();
            activity.getShelfManager().startLoginWithTask(activity.shelfItemListener);
        }
    }
}
