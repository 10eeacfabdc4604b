/*
 * Shows the newsstand web page in the content container when the selection changes, and switches
 * back to the bookshelf tab on refresh.
 */
package com.obletec.bplusc.bookshelf;

import android.view.ViewGroup;

import com.obletec.bplusc.web.NewsstandWebPage;

class NewsstandPageCallback implements ItemActionListener {
    final LocalMainActivity activity;

    NewsstandPageCallback(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onSelectionChanged() {
        // The page is built only once, with the catalog value for the magazine id. Later calls
        // reuse it and call onResume instead of rebuilding it.
        if (activity.webPage == null) {
            activity.webPage = new NewsstandWebPage(activity.appContext, activity,
                    LocalLoginUtil.getInstance(activity.appContext).getCatalogValue("pub_subscription_magazine_news_id"));
        }
        else {
            activity.webPage.onResume();
        }
        // A view can have only one parent, so the page must already be detached from any earlier
        // container before it is added here.
        activity.contentContainer.addView(activity.webPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        activity.registerSkinView(activity.webPage);
    }

    @Override
    public void onRefresh() {
        activity.showBookShelfTab();
    }
}
