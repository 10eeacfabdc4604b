package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginOption;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The shelf's menu key opens its menu, whose entries open their screens or import bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ShelfMenuTest {
    @Test
    public void menuKeyEntriesOpenAboutHelpDownloadsExitAndTheNightSkinOffer() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        menuEntry(host, 38).performClick();
        assertEquals("com.obletec.bplusc.help.HelpAbout", host.nextStarted());
        menuEntry(host, 5).performClick();
        assertEquals("com.obletec.bplusc.help.HelpMainPage", host.nextStarted());
        menuEntry(host, 70).performClick();
        assertEquals("com.obletec.bplusc.downloadmanager.DMActivity", host.nextStarted());
        menuEntry(host, 6).performClick();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.nextStarted());
        // without the night skin installed, the night entry offers its download
        menuEntry(host, 46).performClick();
        host.run(300);
        assertTrue(((com.obletec.bplusc.app.CMActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("dialog").isAdded());
    }

    @Test
    public void importPutsTheAccountsPortalBookmarksOnTheShelf() throws Exception {
        AppHost host = new AppHost();
        // a bookmark the account left on the portal from another device
        HttpURLConnection c = (HttpURLConnection) new URL(PortalServer.baseUrl() + "/").openConnection();
        c.setRequestProperty("Action", "addSystemBookmark");
        c.setRequestProperty("x-obletec-msisdn", "reader01");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<Request><AddSystemBookmarkReq><Bookmark><contentID>1001</contentID>"
                    + "<chapterID>100102</chapterID><position>0</position></Bookmark></AddSystemBookmarkReq></Request>")
                    .getBytes("UTF-8"));
        }
        c.getResponseCode();
        host.startToShelf();
        LoginManager.openLoginPage(host.top(), LoginOption.OPTION_LOGIN);
        host.run(500);
        ((EditText) host.view("wlan_login_account")).setText("reader01");
        ((EditText) host.view("wlan_login_password")).setText("secret7");
        host.tap("wlan_login_button");
        for (int i = 0; i < 30 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");

        menuEntry(host, 0).performClick();
        for (int i = 0; i < 20 && !host.screen().contains("#book_chapter_name \"Chapter 2 The Market\""); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("#book_chapter_name \"Chapter 2 The Market\""));
        assertTrue(host.screen(), !host.screen().contains("#book_name"));
        try (android.database.Cursor cover = android.database.sqlite.SQLiteDatabase.openDatabase(
                host.app.getDatabasePath("reader.db").getPath(), null, 0)
                .rawQuery("select content_name, big_logo from systembookmark where content_id = ?", new String[] {"1001"})) {
            // stored with its name and cover; the shelf shows the cover in place of the name
            assertTrue(cover.moveToFirst() && cover.getString(0).equals("The River Town") && cover.getString(1).endsWith("1001.png"));
        }
    }

    /** Opens the shelf's menu with the menu key and returns the entry of that item id. */
    private static View menuEntry(AppHost host, int itemId) throws Exception {
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        host.run(300);
        // The menu is a panel in its own window, held by the shelf.
        View shelf = find(host.top().getWindow().getDecorView(), "com.obletec.bplusc.bookshelf.LocalBookShelf");
        java.lang.reflect.Field menu = shelf.getClass().getDeclaredField("menuPopup");
        menu.setAccessible(true);
        return ((View) menu.get(shelf)).findViewWithTag(itemId);
    }

    private static View find(View view, String className) {
        if (view.getClass().getName().equals(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
