package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.view.AbstractBlockView;

/**
 * Month catalog detail: the blocks of one catalog, loaded and shown as on RankOtherPage, with the
 * month page's own reply handler, menu, cancel callback and refresh broadcast.
 */
public class BoutiqueMonthDetail_New extends RankOtherPage {
    /** Set while the page closes; catalog replies are then dropped. */
    boolean isClosing = false;
    /** Set when the menu asked for a refresh. */
    boolean refreshing = false;
    /** Runs after login from menu item 3. */
    LoginCallback commentTask = new OpenCommentIssueTask(this);
    private BroadcastReceiver monthReceiver = new MonthDetailRefreshReceiver(this);

    public BoutiqueMonthDetail_New() {
        handler = new MonthDetailHandler(this);
        menuClickListener = new MonthDetailClickListener(this);
    }

    /** The catalog id and title come under the month page's own extras. */
    static void copyExtras(Intent intent, String catalogKey, String titleKey) {
        intent.putExtra("catalogID", intent.getStringExtra(catalogKey));
        intent.putExtra("catalogName", intent.getStringExtra(titleKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        copyExtras(getIntent(), "TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", "TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG");
        super.onCreate(savedInstanceState);
        loadingView.setCancelCallback(new CancelCallback(this));
        IntentFilter filter = new IntentFilter("boutiquemaindetail_new.action.refresh");
        filter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(monthReceiver, filter);
    }

    /** Redraws the blocks in the current skin. */
    void applySkin() {
        if (items != null) {
            for (Object block : items) {
                if (block != null) {
                    ((AbstractBlockView) block).updateUIResource();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        isClosing = true;
        unregisterReceiver(monthReceiver);
        super.onDestroy();
    }
}
