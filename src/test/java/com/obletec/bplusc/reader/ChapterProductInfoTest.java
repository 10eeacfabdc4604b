package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Buying a chapter; the product info shows, subscribing answers unpaid and offers top-up. */
@RunWith(RobolectricTestRunner.class)
public class ChapterProductInfoTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.ChapterProductInfo";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    public void showsTheChapterProductAndSubscribingAnswersUnpaid() {
        // the book reader asked for a paid chapter opens the purchase page with its product
        host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.book.BookReader")
                .putExtra("CONTENT_ID_TAG", "1001").putExtra("CHAPTER_ID_TAG", "100103"));
        host.until(() -> host.top().getClass().getName().equals(SCREEN) && host.screen().contains("Chapter 3 The Flood"));
        assertEquals(SCREEN, host.top().getClass().getName());
        assertTrue(host.screen(), host.screen().contains("Chapter 3 The Flood"));

        host.tap("button");
        String unpaid = host.app.getString(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
        host.until(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && unpaid.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        assertEquals("P100103", PortalServer.lastReceived("subscribeContent2").param("productId"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(unpaid, ((TextView) prompt.findViewById(R.id.message)).getText().toString());
    }

    /**
     * Offline, the subscribe button closes the page with result 3 and orders nothing. (Named to run
     * first in this class: the network state, once read, is kept for the process.)
     */
    @Test
    public void offlineSubscribeClosesThePageAndOrdersNothing() {
        host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.book.BookReader")
                .putExtra("CONTENT_ID_TAG", "1001").putExtra("CHAPTER_ID_TAG", "100103"));
        host.until(() -> host.top().getClass().getName().equals(SCREEN) && host.screen().contains("Chapter 3 The Flood"));
        Activity page = host.top();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(100);
        try {
            host.tap("button");
            host.run(2000);
            assertTrue(page.isDestroyed());
            assertEquals(3, shadowOf(page).getResultCode());
            assertNull(PortalServer.lastReceived("subscribeContent2"));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            host.run(100);
        }
    }
}
