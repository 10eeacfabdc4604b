package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;

/**
 * Newsletter club: the blocks of the newsletter catalog, as on RankOtherPage.
 */
public class BoutiqueNewsletter extends RankOtherPage {
    int pageIndex = 1;
    /** Set while a refresh is pending. */
    boolean refreshing = false;
    /** True when the last row is visible. */
    boolean scrolledToEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("catalogID", getIntent().getStringExtra("NEWS_CATALOGID_TAG"));
        getIntent().putExtra("catalogName", getString(com.renvilia.reader.qljx.R.string.newsletter));
        super.onCreate(savedInstanceState);
        loadingView.setCancelCallback(new NewsletterCancelListener(this));
    }
}
