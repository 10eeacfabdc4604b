package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;

/**
 * Newsletter list of one catalog: its blocks, as on RankOtherPage.
 */
public class BoutiqueNewsletterMore extends RankOtherPage {
    int pageIndex = 1;
    int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BoutiqueMonthDetail_New.copyExtras(getIntent(), "CATALOG_ID_TAG", "TITLE_TAG");
        super.onCreate(savedInstanceState);
        loadingView.setCancelCallback(new NewsletterMoreCancelListener(this));
    }
}
