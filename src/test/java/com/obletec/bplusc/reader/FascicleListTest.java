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

/** A book's fascicles; a bought one opens in the reader, subscribing to another answers unpaid. */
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

    /** The Download button orders the fascicle and downloads its file: a free book's unpaid, a charged one's once paid. */
    @Test
    public void theDownloadButtonOrdersAFascicleAndDownloadsItsFile() {
        org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtils.getStorageRoot(), 100000, 100000, 100000);
        com.obletec.bplusc.database.DownloadDatabase db = new com.obletec.bplusc.database.DownloadDatabase(host.app);
        download("1002", "Morning Songs", 0);
        assertEquals("1002F1", PortalServer.lastReceived("subscribeFascicle").param("fascicleId"));
        assertTrue(host.until(() -> db.queryDownloadByContentId("1002") != null
                && db.queryDownloadByContentId("1002").type == com.obletec.bplusc.httpservice.util.DownloadState.DOWNLOAD_FINISH.ordinal()));

        PortalServer.markPaid("13900000001");
        download("1001", "The River Town", 1);
        assertEquals("1001F2", PortalServer.lastReceived("subscribeFascicle").param("fascicleId"));
        assertTrue(host.until(() -> db.queryDownloadByContentId("1001") != null
                && db.queryDownloadByContentId("1001").type == com.obletec.bplusc.httpservice.util.DownloadState.DOWNLOAD_FINISH.ordinal()));
        // the fascicle's file holds its chapter, as the book reader opens it
        com.obletec.bplusc.database.entity.BookDownloadTask file =
                (com.obletec.bplusc.database.entity.BookDownloadTask) db.queryDownloadWithFascicles("1001").chapters.get(0);
        assertEquals("1001F2", file.cdnUrl);
        assertEquals(1, new com.obletec.bplusc.download.MebParser(file.encryptKey, null, host.app).getAllChapters().size());
    }

    /** Taps the Download button of a book's fascicle in its list (signing in first) and confirms the order's answer. */
    private void download(String contentId, String name, int row) {
        Activity list = host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", contentId)
                .putExtra("BOOKNAME_TAG", name).putExtra("FROM_PRODUCT_INFO_TAG", true));
        LinearLayout rows = (LinearLayout) host.view("fascicle_container");
        host.until(() -> rows.getChildCount() > row);
        rows.getChildAt(row).findViewById(R.id.buttonDownload).performClick();
        SignIn.onLoginScreen(host);
        while (host.top() != list) { // signed in on the way: the payment-number reminder, later
            host.back();
        }
        String bought = host.app.getString(R.string.boutique_reserve_success);
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals(bought, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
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
