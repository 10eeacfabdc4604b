package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;

/**
 * Newsletter detail: the blocks of the newsletter's catalog, as on RankOtherPage.
 */
public class BoutiqueNewsletterDetail extends RankOtherPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BoutiqueMonthDetail_New.copyExtras(getIntent(), "NEWS_CATALOGID_TAG", "BOUTIQUE_NEWS_TAG");
        super.onCreate(savedInstanceState);
        loadingView.setCancelCallback(new NewsletterDetailCancelListener(this));
    }
}
