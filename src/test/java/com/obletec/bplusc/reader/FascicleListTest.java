package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Job 5: a book's fascicles; a bought one opens in the reader, subscribing to another answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FascicleListTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.FascicleList";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    public void readsAnOwnedFascicleAndSubscribesUnpaidToAnother() {
        Activity list = host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("BOOKNAME_TAG", "The River Town").putExtra("FROM_PRODUCT_INFO_TAG", true));
        LinearLayout rows = (LinearLayout) host.view("fascicle_container");
        host.until(() -> rows.getChildCount() > 0);
        assertEquals("1001", PortalServer.lastReceived("getFascicleList").param("contentId"));
        assertEquals(host.screen(), 2, rows.getChildCount());
        View owned = rows.getChildAt(0);
        View other = rows.getChildAt(1);
        assertEquals("The River Town 1", ((TextView) owned.findViewById(R.id.text)).getText().toString());
        assertEquals(host.app.getString(R.string.boutique_reserve_confirm),
                ((Button) other.findViewById(R.id.button)).getText().toString());

        other.findViewById(R.id.button).performClick();
        SignIn.onLoginScreen(host);
        while (host.top() != list) {
            host.back();
        }
        other.findViewById(R.id.button).performClick();
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1001F2", PortalServer.lastReceived("subscribeContent").param("fascicleId"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Button read = (Button) owned.findViewById(R.id.button);
        assertEquals(host.app.getString(R.string.btn_start_reading), read.getText().toString());
        read.performClick();
        Intent reader = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.book.BookReader", reader.getComponent().getClassName());
        assertEquals("1001F1", reader.getStringExtra("FASCICLE_ID_TAG"));
        assertEquals(13, shadowOf(list).getResultCode());

        // the reader opens the fascicle at its first chapter, which the account owns
        Activity book = host.open(reader);
        host.until(() -> "Chapter 1 The Ferry".equals(pageTitle(book)));
        assertEquals("1001F1", PortalServer.lastReceived("subscribeContent2").param("fascicleId"));
        assertEquals("Chapter 1 The Ferry", pageTitle(book));
    }

    @Test
    public void anUnownedFascicleShowsItsProductAndOnceBoughtAllItsChaptersAreOwned() {
        // "Start reading" as the list sends it, for a fascicle the account does not own
        host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.book.BookReader")
                .putExtra("CONTENT_ID_TAG", "1001").putExtra("BOOKNAME_TAG", "The River Town")
                .putExtra("ProductId", "P100103").putExtra("FASCICLE_ID_TAG", "1001F2"));
        host.until(() -> host.top().getClass().getName().equals("com.obletec.bplusc.reader.ChapterProductInfo")
                && host.screen().contains("1001F2: 0.20 yuan"));
        LinearLayout rows = (LinearLayout) host.view("book_main_page_layout");
        View fascicle = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.text);
            fascicle = text != null && text.getText().toString().equals("1001F2: 0.20 yuan") ? rows.getChildAt(i) : fascicle;
        }
        assertTrue(host.screen(), fascicle != null);
        Button buy = fascicle.findViewById(R.id.button);
        assertEquals("Buy fascicle", buy.getText().toString());

        // bought (paid), the reader shows the fascicle's first chapter
        PortalServer.markPaid("13900000001");
        buy.performClick();
        SignIn.onLoginScreen(host);
        host.tap("kindly_remind_cancel"); // the payment-number reminder: later
        Activity book = host.top();
        host.until(() -> "Chapter 3 The Flood".equals(pageTitle(book)));
        assertEquals("1001F2", PortalServer.lastReceived("subscribeContent").param("fascicleId"));
        assertEquals("Chapter 3 The Flood", pageTitle(book));

        // a comic's first fascicle bought from its list: both its chapters are owned, it is to read
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "2001")
                .putExtra("BOOKNAME_TAG", "Sky Pirates").putExtra("FROM_PRODUCT_INFO_TAG", true));
        LinearLayout list = (LinearLayout) host.view("fascicle_container");
        host.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.button).performClick();
        host.until(() -> PortalServer.lastReceived("subscribeContent").param("fascicleId").equals("2001F1"));
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "2001")
                .putExtra("BOOKNAME_TAG", "Sky Pirates").putExtra("FROM_PRODUCT_INFO_TAG", true));
        LinearLayout again = (LinearLayout) host.view("fascicle_container");
        host.until(() -> again.getChildCount() > 0);
        assertEquals(host.app.getString(R.string.btn_start_reading),
                ((Button) again.getChildAt(0).findViewById(R.id.button)).getText().toString());
        // the title bar's Back closes the list
        Activity shown = host.top();
        host.tap("secondary_title_back_button");
        assertTrue(shown.isFinishing());
    }

    /** The chapter title on the reader's current page, or null while it shows none. */
    private static String pageTitle(Activity reader) {
        try {
            java.lang.reflect.Field f = reader.getClass().getDeclaredField("mCurrentPageLayout");
            f.setAccessible(true);
            Object page = f.get(reader);
            return page == null ? null : (String) page.getClass().getMethod("getText").invoke(page);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
