package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Sales detail: the blocks of one catalog, as on RankOtherPage, refreshed by its own broadcast.
 */
public class BoutiqueSalesDetail extends RankOtherPage {
    /** Set when a cancelled first load closes the page. */
    boolean isClosing = false;
    private BroadcastReceiver salesReceiver = new SalesDetailRefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BoutiqueMonthDetail_New.copyExtras(getIntent(), "CATALOGID_TAG", "TITLE_TAG");
        super.onCreate(savedInstanceState);
        loadingView.setCancelCallback(new SalesDetailCancelListener(this));
        registerReceiver(salesReceiver, new IntentFilter("boutiquesalesdetail.action.refresh"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(salesReceiver);
        super.onDestroy();
    }
}
