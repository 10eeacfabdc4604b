package com.obletec.bplusc.reader.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The "my space" screens: recently read, notes, password, security question. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceTest {
    private AppHost host;

    @Before
    public void setUp() {
        PortalServer.start();
        PortalServer.reset();
        host = new AppHost();
        host.launch();
        host.run(4000);
        // the app signs in at start; what the tests seed goes to the account it signed in as
        host.until(() -> PortalServer.lastReceived("authenticate4") != null);
    }

    /** What the readers send while a guest reads, straight to the stand-in. */
    static void send(String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PortalServer.baseUrl() + "/").openConnection();
        c.setRequestProperty("Action", action);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        c.getResponseCode();
    }

    @Test
    public void recentlyReadDeletesAnEntryByItsBookmarkId() throws Exception {
        send("addSystemBookmark", "<Request><AddSystemBookmarkReq><Bookmark><contentID>1001</contentID><chapterID>100102</chapterID>"
                + "<position>0</position></Bookmark></AddSystemBookmarkReq></Request>");
        Activity screen = host.open(new Intent(host.app, RecentlyReadMoreActivity.class));
        for (int i = 0; i < 30 && !host.screen().contains("The River Town"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("The River Town"));

        ListView list = (ListView) screen.findViewById(R.id.bookstore_monthly_pay_more_list);
        // "delete" from the row's long-press menu, then yes: the bookmark goes by its own id
        final ListView rows = list;
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new android.widget.AdapterView.AdapterContextMenuInfo(rows.getChildAt(0), 0, 0);
            }
        });
        ((com.obletec.bplusc.reader.ui.ReaderAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(1).performClick();
        for (int i = 0; i < 30 && PortalServer.lastReceived("deleteBookmark") == null; i++) {
            host.run(300);
        }
        String deleted = PortalServer.lastReceived("deleteBookmark").param("bookmarkId");
        assertTrue(deleted, deleted.startsWith("B"));
    }

    /** The page view of the top activity, of the given class. */
    private static <T> T find(android.view.View v, Class<T> cls) {
        for (int i = 0; !cls.isInstance(v) && v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return cls.isInstance(v) ? cls.cast(v) : null;
    }

    @Test
    public void recentlyReadOpensEachKindInItsReaderAndClearsAll() throws Exception {
        String[][] kinds = { { "1001", "100102", "reader.book.BookReader" }, { "2001", "200101", "reader.comic.ComicReader" },
                { "3001", "300101", "reader.mag.MagazineReader" }, { "5001", "500101", "reader.listeningbook.ListeningBookActivity" } };
        for (String[] k : kinds) {
            send("addSystemBookmark", "<Request><AddSystemBookmarkReq><Bookmark><contentID>" + k[0] + "</contentID><chapterID>"
                    + k[1] + "</chapterID><position>0</position></Bookmark></AddSystemBookmarkReq></Request>");
        }
        Activity screen = host.open(new Intent(host.app, RecentlyReadMoreActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.bookstore_monthly_pay_more_list);
        for (int i = 0; i < 30 && list.getCount() < 4; i++) {
            host.run(300);
        }
        for (int row = 0; row < 4; row++) {
            list.performItemClick(list.getChildAt(row), row, 0);
            Intent reader = shadowOf(host.app).getNextStartedActivity();
            String[] k = kinds[3 - row];
            assertEquals(k[0], "com.obletec.bplusc." + k[2], reader.getComponent().getClassName());
            assertEquals(k[0], reader.getStringExtra("CONTENT_ID_TAG"));
        }

        // menu, "clear", yes
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        host.run(300);
        find(screen.getWindow().getDecorView(), RecentlyReadMoreView.class).menuView.findViewWithTag(7).performClick();
        ((com.obletec.bplusc.reader.ui.ReaderAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(1).performClick();
        for (int i = 0; i < 30 && list.getCount() > 0; i++) {
            host.run(300);
        }
        assertNotNull(PortalServer.lastReceived("deleteAllSystemBookmark"));
        assertEquals(0, list.getCount());
        assertTrue(host.screen(), !host.screen().contains("Sky Pirates"));
    }

    @Test
    public void aTooShortPasswordIsRefusedAndAGoodOneIsSent() {
        Activity screen = host.open(new Intent(host.app, WlanModifyPassword.class).putExtra("name", "13800000000"));
        ((EditText) screen.findViewById(R.id.oldPasswordET)).setText("abc123");
        // letters and digits only: what else is typed is dropped, and what is left is too short
        ((EditText) screen.findViewById(R.id.newPasswordET)).setText("a-b 1");
        ((EditText) screen.findViewById(R.id.againPasswordET)).setText("a-b 1");
        assertEquals("ab1", ((EditText) screen.findViewById(R.id.newPasswordET)).getText().toString());
        screen.findViewById(R.id.savePasswordBut).performClick();
        host.run(1000);
        assertEquals(screen.getString(R.string.wlan_error_message_password_length_less_than_four),
                ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("modifyPassword"));

        ((EditText) screen.findViewById(R.id.newPasswordET)).setText("abcd1234");
        ((EditText) screen.findViewById(R.id.againPasswordET)).setText("abcd1234");
        screen.findViewById(R.id.savePasswordBut).performClick();
        for (int i = 0; i < 30 && PortalServer.lastReceived("modifyPassword") == null; i++) {
            host.run(300);
        }
        assertNotNull(PortalServer.lastReceived("modifyPassword"));
    }
    @Test
    public void securityQuestionFormIsShownWhenUnsetAndSubmitted() throws Exception {
        Activity screen = host.open(new Intent(host.app, MySpaceSetSecurityQuestionActivity.class));
        for (int i = 0; i < 30 && host.text("submit") == null; i++) {
            host.run(300);
        }
        ((EditText) screen.findViewById(R.id.question)).setText("First school?");
        ((EditText) screen.findViewById(R.id.answer)).setText("River School");
        screen.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 30 && host.text("set_security_success_txt") == null; i++) {
            host.run(300);
        }
        assertEquals("First school?", java.net.URLDecoder.decode(
                PortalServer.lastReceived("setMySecurityQuestion").param("question"), "UTF-8"));
        assertNotNull(host.text("set_security_success_txt"));
        assertTrue(host.text("question"), host.text("question").endsWith("First school?"));

        new PersonalUnbindManager(host.top()).requestUnbind();
        for (int i = 0; i < 20 && PortalServer.lastReceived("unbindPayMsisdn") == null; i++) {
            host.run(300);
        }
        host.run(1000);
        assertNotNull(PortalServer.lastReceived("unbindPayMsisdn"));
        assertEquals(host.app.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
    }

    /** The check for a question fails (7071): after signing in again the check is asked again, and nothing is set. */
    @Test
    public void aFailedQuestionCheckIsAskedAgainAndSetsNothing() {
        PortalServer.failNext("getMySecurityQuestion", "7071");
        host.open(new Intent(host.app, MySpaceSetSecurityQuestionActivity.class));
        host.until(() -> PortalServer.received().stream().filter(r -> r.name.equals("getMySecurityQuestion")).count() > 1
                || PortalServer.lastReceived("setMySecurityQuestion") != null);
        host.run(1000);
        assertNull(PortalServer.lastReceived("setMySecurityQuestion"));
        assertNotNull(host.text("submit"));
    }

    @Test
    public void notesAreListedPerBookOpenedAndDeleted() throws Exception {
        send("addUserNotes", "<Request><AddUserNoteReq><NoteInfo><contentId>1001</contentId><noteContent>Mist on the water</noteContent>"
                + "</NoteInfo></AddUserNoteReq></Request>");
        Activity screen = host.open(new Intent(host.app, NoteBookActivity.class));
        for (int i = 0; i < 30 && !host.screen().contains("Mist on the water"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("The River Town"));
        assertTrue(host.screen(), host.screen().contains("Mist on the water"));
        ListView list = (ListView) screen.findViewById(R.id.myspace_note_ex_list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent editor = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.book.NoteIssue", editor.getComponent().getClassName());
        assertEquals("Mist on the water", editor.getStringExtra("NOTE_CONTENT_ID"));

        // long-press the note, "delete", yes
        list.showContextMenuForChild(list.getChildAt(1));
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        ((com.obletec.bplusc.reader.ui.ReaderAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(1).performClick();
        for (int i = 0; i < 30 && host.screen().contains("Mist on the water"); i++) {
            host.run(300);
        }
        assertTrue(PortalServer.lastReceived("deleteUserNotes").param("noteId").startsWith("N"));
        assertTrue(host.screen(), !host.screen().contains("Mist on the water"));
    }

    /** A "more" page of notes that the portal fails is asked for again by the next "more". */
    @Test
    public void aFailedMorePageOfNotesIsAskedForAgain() throws Exception {
        String[] books = {"1001", "1002", "2001", "3001", "5001", "6001", "9001", "9002", "9101", "9102", "9103"};
        for (int i = 0; i < books.length; i++) {
            send("addUserNotes", "<Request><AddUserNoteReq><NoteInfo><contentId>" + books[i] + "</contentId>"
                    + "<noteContent>Note #" + (i + 1) + ".</noteContent></NoteInfo></AddUserNoteReq></Request>");
        }
        host.open(new Intent(host.app, NoteBookActivity.class));
        for (int i = 0; i < 30 && !host.screen().contains("Note #1."); i++) {
            host.run(300);
        }
        assertEquals("1", PortalServer.lastReceived("getUserNotes").param("start"));

        PortalServer.failNext("getUserNotes", "2002");
        host.tap("more");
        host.until(() -> "11".equals(PortalServer.lastReceived("getUserNotes").param("start")));
        host.run(1000);
        long asked = PortalServer.received().stream().filter(r -> r.name.equals("getUserNotes")).count();
        host.tap("more");
        host.until(() -> PortalServer.received().stream().filter(r -> r.name.equals("getUserNotes")).count() > asked);
        host.run(1000);
        assertEquals("11", PortalServer.lastReceived("getUserNotes").param("start"));
    }

    @Test
    public void downloadNotificationsShowTheirStateAndATapOpensTheirScreen() throws Exception {
        com.obletec.bplusc.database.entity.DownloadTask task = new com.obletec.bplusc.database.entity.DownloadTask();
        task.contentType = "1";
        task.contentId = "1001";
        task.contentName = "The River Town";
        task.name = "The River Town";
        RecentlyReadNotifications.showBookDownloadNotification(host.app, task,
                com.obletec.bplusc.httpservice.util.DownloadState.DOWNLOAD_FINISH.ordinal(),
                NotificationType.NOTIFICATION_DOWNLOAD);
        android.app.NotificationManager nm = (android.app.NotificationManager) host.app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(shadowOf(shown).getContentText()).contains("The River Town"));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup", tap.getComponent().getClassName());
        assertEquals("1001", tap.getStringExtra("CONTENT_ID_TAG"));

        // a skin pack being fetched: its kind, name and state; a tap opens the plugin manager
        com.obletec.bplusc.database.entity.DownloadTask skin = new com.obletec.bplusc.database.entity.DownloadTask();
        skin.contentId = "0101";
        skin.contentName = String.valueOf(R.string.notification_download);
        RecentlyReadNotifications.showDownloadNotification(host.app, skin,
                com.obletec.bplusc.httpservice.util.DownloadState.DOWNLOAD_STARTING.ordinal(),
                NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
        shown = shadowOf(nm).getNotification(NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN.ordinal());
        assertEquals(host.app.getString(R.string.skin_manage_title) + "  " + host.app.getString(R.string.notification_download)
                + "  " + host.app.getString(R.string.downloading), String.valueOf(shadowOf(shown).getContentText()));
        assertEquals("com.obletec.bplusc.plugin.PluginManagement",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
