package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Job 4: buying a chapter; the product info shows, subscribing answers unpaid and offers top-up. */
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
}
