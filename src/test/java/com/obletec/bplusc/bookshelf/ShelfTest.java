package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentControllerTest;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginOption;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The shelf's grid (tap, sort, filter, resume after sign-in, pause), its side channel menu, Back and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    private AppHost host;

    @Before
    public void startToShelf() {
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    public void tappingThePresetComicOpensItsChapterList() {
        GridView grid = (GridView) host.view("local_gridview");
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertEquals("com.obletec.bplusc.fasciclemanagement.FascicleActivity", host.nextStarted());
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        host.view("channel_navigation_item_setting_imageview").performClick();
        assertEquals("com.obletec.bplusc.settings.SettingCustomer", host.nextStarted());
        host.view("channel_navigation_item_search_imageview").performClick();
        assertEquals("com.obletec.bplusc.web.CommonWebPage", host.nextStarted());
        host.view("channel_navigation_item_apprecommond_imageview").performClick();
        assertEquals("com.obletec.bplusc.web.AppRecommendWebPage", host.nextStarted());
        // recent reads need an account's sign-in: the sign-in page asks for it
        host.view("channel_navigation_item_recent_imageview").performClick();
        assertEquals("com.obletec.bplusc.layout.WLanLogin", host.nextStarted());
    }

    @Test
    public void sortByNameAndDateReordersTheShelfAndTheOnlineFilterHidesDownloads() {
        DownloadTask book = new DownloadTask();
        book.contentId = "1002";
        book.name = book.contentName = "Zephyr Bay";
        book.contentType = "1";
        book.type = DownloadState.DOWNLOAD_FINISH.ordinal();
        new DownloadDatabase(host.app).insertDownload(book);
        pick("btn_sort", "name");
        assertEquals("Welcome", bookName(1));
        assertEquals("Zephyr Bay", bookName(2));
        pick("btn_sort", "date");
        assertEquals("Zephyr Bay", bookName(1));

        // the online filter shows only the account's bookmarks, none here
        pick("btn_filter", "online");
        assertEquals(null, bookName(1));
        pick("btn_filter", "all");
        assertEquals("Zephyr Bay", bookName(1));
    }

    @Test
    public void pausedDownloadAsksAVisitorToSignInThenResumesFromThePortal() {
        DownloadDatabase db = storeRiverTown("100101", DownloadState.DOWNLOAD_PAUSE);
        pick("btn_sort", "date");
        assertEquals("The River Town", bookName(1));

        // a visitor is asked to sign in first
        tapCell(1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.alert_offline),
                ((TextView) ask.findViewById(host.id("title"))).getText().toString());
        ask.findViewById(host.id("button_cancel")).performClick();
        LoginManager.openLoginPage(host.top(), LoginOption.OPTION_LOGIN);
        host.run(500);
        ((EditText) host.view("wlan_login_account")).setText("reader01");
        ((EditText) host.view("wlan_login_password")).setText("secret7");
        host.tap("wlan_login_button");
        for (int i = 0; i < 30 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");

        tapCell(1);
        for (int i = 0; i < 30 && db.queryDownloadByContentId("1001").type != DownloadState.DOWNLOAD_FINISH.ordinal(); i++) {
            host.run(300);
        }
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), db.queryDownloadByContentId("1001").type);
    }

    @Test
    public void aTapOnAFailedDownloadStartsItAgainToTheEnd() {
        host.signIn("reader01", "secret7");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        DownloadDatabase db = storeRiverTown("100102", DownloadState.DOWNLOAD_FAIL);
        pick("btn_sort", "date");
        assertEquals("The River Town", bookName(1));

        tapCell(1);
        assertTrue(host.until(() -> db.queryDownloadByContentId("1001").type == DownloadState.DOWNLOAD_FINISH.ordinal()));
    }

    @Test
    public void aTapPausesTheBookDownloadingOnTheShelfAndTheNextResumesItToTheEnd() {
        host.signIn("reader01", "secret7");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        ShadowStatFs.registerStats(StorageUtils.getStorageRoot(), 100000, 100000, 100000);
        HttpDownloadQueue.getInstance();
        Looper transfer = DownloadContentControllerTest.thread("DOWNLOAD_THREAD");
        // the transfer waits while the shelf shows the book downloading
        shadowOf(transfer).pause();
        DownloadTask book = new DownloadTask();
        book.contentId = "1002";
        book.name = book.contentName = "Morning Songs";
        book.contentType = "1";
        Bundle wholeBook = new Bundle();
        wholeBook.putInt("DownloadType", 2);
        wholeBook.putString("contentType", "1");
        wholeBook.putSerializable("datas", new java.util.ArrayList<>(java.util.Collections.singletonList(book)));
        DownloadContentController.getInstance(host.app).handleDownloadRequest(wholeBook);
        DownloadDatabase db = new DownloadDatabase(host.app);
        assertTrue(host.until(() -> db.queryDownloadByContentId("1002") != null));
        pick("btn_sort", "date");
        assertEquals("Morning Songs", bookName(1));

        tapCell(1);
        shadowOf(DownloadContentControllerTest.thread("DOWNLOAD_SERVICE_THREAD")).idle();
        shadowOf(transfer).unPause();
        shadowOf(transfer).idle();
        shadowOf(DownloadContentControllerTest.thread("DownloadService")).idle();
        host.run(300);
        assertEquals(DownloadState.DOWNLOAD_PAUSE.ordinal(), db.queryDownloadByContentId("1002").type);

        tapCell(1);
        assertTrue(host.until(() -> db.queryDownloadByContentId("1002").type == DownloadState.DOWNLOAD_FINISH.ordinal()));
        BookDownloadTask fascicle = (BookDownloadTask) db.queryDownloadWithFascicles("1002").chapters.get(0);
        // the fascicle's file holds its chapters, as the book reader opens it
        assertEquals(2, new com.obletec.bplusc.download.MebParser(fascicle.encryptKey, null, host.app).getAllChapters().size());
    }

    /** Stores a download of a chapter of "The River Town" from the portal in the given state. */
    private DownloadDatabase storeRiverTown(String chapterId, DownloadState state) {
        DownloadTask book = new DownloadTask();
        book.contentId = "1001";
        book.chapterId = chapterId;
        book.name = book.contentName = "The River Town";
        book.contentType = "1";
        book.type = state.ordinal();
        book.size = "2048";
        book.downloadTime = System.currentTimeMillis();
        book.sendUrl = portal.PortalServer.baseUrl() + "/file/1001/" + chapterId;
        DownloadDatabase db = new DownloadDatabase(host.app);
        db.insertDownload(book);
        return db;
    }

    private void tapCell(int cell) {
        GridView grid = (GridView) host.view("local_gridview");
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        host.run(300);
    }

    /** Opens a toolbar popup of the shelf and picks an entry of it. */
    private void pick(String button, String entry) {
        host.view(button).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(host.id(entry)).performClick();
        host.run(500);
    }

    /** The name of the book in the shelf's grid cell (a cover hides the name). */
    private String bookName(int cell) {
        return ((DownloadTask) ((GridView) host.view("local_gridview")).getAdapter().getItem(cell)).contentName;
    }

    @Test
    public void quitInTheExitDialogClosesTheAppAndRemindsOfAnUnfinishedDownloadOnWifi() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        DownloadTask book = new DownloadTask();
        book.contentId = "1001";
        book.name = book.contentName = "The River Town";
        book.contentType = "1";
        book.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
        new DownloadDatabase(host.app).insertDownload(book);
        android.app.Activity shelf = host.top();
        host.back();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.top().getClass().getName());
        assertTrue(!shelf.isFinishing());
        host.tap("quit");
        assertTrue(shelf.isDestroyed());
        assertEquals("com.obletec.bplusc.login.OfflineDownloadAlert", host.top().getClass().getName());
    }

    @Test
    public void theExitDialogShowsItsWords() {
        host.back();
        assertEquals(host.app.getString(R.string.menu_exit), host.text("showquit_textview"));
        assertEquals(host.app.getString(R.string.button_quit), host.text("quit"));
        assertEquals(host.app.getString(R.string.button_cancel), host.text("cancelquit"));
    }

    @Test
    public void aSideDragThatIsCancelledLeavesTheShelfInPlace() {
        android.view.View root = host.top().getWindow().getDecorView();
        android.view.View shelf = (android.view.View) host.view("local_content_view").getParent();
        while (!(shelf.getParent() instanceof com.obletec.bplusc.reader.ui.mainscreen.SlideLayout)) {
            shelf = (android.view.View) shelf.getParent();
        }
        // a finger drags the shelf a little to the right, then the phone cancels the gesture
        float y = root.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i,
                    android.view.MotionEvent.ACTION_MOVE, 40 + i * 20, y, 0));
        }
        assertTrue(shelf.getLeft() > 0);
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_CANCEL, 120, y, 0));
        host.draw();
        assertEquals(0, shelf.getLeft());
    }

    @Test
    public void backOnTheShelfAsksBeforeQuitting() {
        host.back();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.lastStarted());
    }
}
