package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginOption;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 6, 7 and 11: the shelf's grid (tap, sort, filter, resume after sign-in), its side channel menu, Back and the exit dialog. */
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
        // recent reads need an account's sign-in: the sign-in page asks for it (job 7)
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
        DownloadTask book = new DownloadTask();
        book.contentId = "1001";
        book.chapterId = "100101";
        book.name = book.contentName = "The River Town";
        book.contentType = "1";
        book.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
        book.size = "2048";
        book.downloadTime = System.currentTimeMillis();
        book.sendUrl = portal.PortalServer.baseUrl() + "/file/1001/100101";
        DownloadDatabase db = new DownloadDatabase(host.app);
        db.insertDownload(book);
        // Android lists the started download service as running; Robolectric's host lists none.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(host.app, "com.obletec.bplusc.httpservice.service.DownloadContentService");
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        pick("btn_sort", "date");
        assertEquals("The River Town", bookName(1));

        // a visitor is asked to sign in first (job 7)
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
    public void quitInTheExitDialogClosesTheApp() {
        android.app.Activity shelf = host.top();
        host.back();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.top().getClass().getName());
        host.tap("quit");
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void theExitDialogShowsItsWords() {
        host.back();
        assertEquals(host.app.getString(R.string.menu_exit), host.text("showquit_textview"));
        assertEquals(host.app.getString(R.string.button_quit), host.text("quit"));
        assertEquals(host.app.getString(R.string.button_cancel), host.text("cancelquit"));
    }

    @Test
    public void backOnTheShelfAsksBeforeQuitting() {
        host.back();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.lastStarted());
    }
}
