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
        for (int i = 0; i < 20 && PortalServer.lastReceived("authenticate4") == null; i++) {
            host.run(500);
        }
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
    public void recentlyReadOpensTheBookInItsReaderAndDeletesItsBookmark() throws Exception {
        send("addSystemBookmark", "<Request><AddSystemBookmarkReq><Bookmark><contentID>1001</contentID><chapterID>100102</chapterID>"
                + "<position>0</position></Bookmark></AddSystemBookmarkReq></Request>");
        Activity screen = host.open(new Intent(host.app, RecentlyReadMoreActivity.class));
        host.run(5000);
        assertTrue(host.screen(), host.screen().contains("The River Town"));

        ListView list = (ListView) screen.findViewById(R.id.bookstore_monthly_pay_more_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = shadowOf(host.app).peekNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.book.BookReader", reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("CONTENT_ID_TAG"));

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
        host.run(4000);
        String deleted = PortalServer.lastReceived("deleteBookmark").param("bookmarkId");
        assertTrue(deleted, deleted.startsWith("B"));
    }

    @Test
    public void aTooShortPasswordIsRefusedAndAGoodOneIsSent() {
        Activity screen = host.open(new Intent(host.app, WlanModifyPassword.class).putExtra("name", "13800000000"));
        ((EditText) screen.findViewById(R.id.oldPasswordET)).setText("abc123");
        ((EditText) screen.findViewById(R.id.newPasswordET)).setText("ab1");
        ((EditText) screen.findViewById(R.id.againPasswordET)).setText("ab1");
        screen.findViewById(R.id.savePasswordBut).performClick();
        host.run(1000);
        assertEquals(screen.getString(R.string.wlan_error_message_password_length_less_than_four),
                ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("modifyPassword"));

        ((EditText) screen.findViewById(R.id.newPasswordET)).setText("abcd1234");
        ((EditText) screen.findViewById(R.id.againPasswordET)).setText("abcd1234");
        screen.findViewById(R.id.savePasswordBut).performClick();
        host.run(4000);
        assertNotNull(PortalServer.lastReceived("modifyPassword"));
    }
    @Test
    public void securityQuestionFormIsShownWhenUnsetAndSubmitted() throws Exception {
        Activity screen = host.open(new Intent(host.app, MySpaceSetSecurityQuestionActivity.class));
        host.run(4000);
        ((EditText) screen.findViewById(R.id.question)).setText("First school?");
        ((EditText) screen.findViewById(R.id.answer)).setText("River School");
        screen.findViewById(R.id.submit).performClick();
        host.run(4000);
        assertEquals("First school?", java.net.URLDecoder.decode(
                PortalServer.lastReceived("setMySecurityQuestion").param("question"), "UTF-8"));

        new PersonalUnbindManager(host.top()).requestUnbind();
        host.run(4000);
        assertNotNull(PortalServer.lastReceived("unbindPayMsisdn"));
    }

    @Test
    public void notesAreListedPerBook() throws Exception {
        send("addUserNotes", "<Request><AddUserNoteReq><NoteInfo><contentId>1001</contentId><noteContent>Mist on the water</noteContent>"
                + "</NoteInfo></AddUserNoteReq></Request>");
        Activity screen = host.open(new Intent(host.app, NoteBookActivity.class));
        host.run(5000);
        assertTrue(host.screen(), host.screen().contains("The River Town"));
        assertTrue(host.screen(), host.screen().contains("Mist on the water"));
        ListView list = (ListView) screen.findViewById(R.id.myspace_note_ex_list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent editor = shadowOf(host.app).peekNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.book.NoteIssue", editor.getComponent().getClassName());
        assertEquals("Mist on the water", editor.getStringExtra("NOTE_CONTENT_ID"));
    }

    @Test
    public void finishedDownloadNotificationOpensTheWakeUpScreen() throws Exception {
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
    }
}
