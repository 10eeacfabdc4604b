package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.AppHost;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The book reader's drawer lists the open book's chapters, its bookmarks and its notes. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListViewTest {
    private static final String READER = "com.obletec.bplusc.reader.book.BookReader";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(READER) && AppHost.inBuild("com.obletec.bplusc.reader.ChapterListView"));
        host = new AppHost();
        host.startToShelf();
    }

    private static Object get(Object o, String field) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** What the reader sent earlier for this user, straight to the stand-in (as the "my space" test does). */
    private static void send(String action, String body) throws Exception {
        java.lang.reflect.Method send = Class.forName("com.obletec.bplusc.reader.recentlyread.MySpaceTest")
                .getDeclaredMethod("send", String.class, String.class);
        send.setAccessible(true);
        send.invoke(null, action, body);
    }

    @Test
    public void drawerListsTheChaptersBookmarksAndNotes() throws Exception {
        host.until(() -> PortalServer.lastReceived("authenticate4") != null);
        send("addUserBookmark", "<Request><AddUserBookmarkReq><Bookmark><contentID>1001</contentID>"
                + "<chapterID>100103</chapterID><position>0</position></Bookmark></AddUserBookmarkReq></Request>");
        Object reader = host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CHAPTER_ID_TAG", "100101").putExtra("BOOKNAME_TAG", "The River Town"));
        host.run(2000);
        // the drawer slid open, as a swipe ends
        ((ScrollLayout) get(reader, "mDrawerLayout")).scrollToMax();
        host.until(() -> host.screen().contains("Chapter 2 The Market"));
        assertEquals("1001", PortalServer.lastReceived("getChapterList").param("contentId"));
        assertTrue(host.screen(), host.screen().contains("Chapter 2 The Market"));

        host.tap("bookmark");
        assertEquals(View.VISIBLE, host.view("bookmark_layout").getVisibility());
        assertEquals(View.GONE, host.view("book_main_page_layout").getVisibility());
        host.until(() -> host.screen().contains("Chapter 3 The Flood"));
        assertTrue(host.screen(), host.screen().contains("Chapter 3 The Flood"));

        // notes are a signed-in user's: the tab asks to sign in first
        host.tap("booknote");
        SignIn.onLoginScreen(host);
        while (host.top() != reader) {
            host.back();
        }
        send("addUserNotes", "<Request><AddUserNoteReq><NoteInfo><contentId>1001</contentId>"
                + "<noteContent>Mist on the water</noteContent></NoteInfo></AddUserNoteReq></Request>");
        host.tap("booknote");
        host.until(() -> host.screen().contains("Mist on the water"));
        assertTrue(host.screen(), host.screen().contains("Mist on the water"));
    }

    /** A notes request the portal refuses closes its progress dialog. */
    @Test
    public void aRefusedNotesRequestClosesItsProgress() throws Exception {
        host.until(() -> PortalServer.lastReceived("authenticate4") != null);
        Object reader = host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CHAPTER_ID_TAG", "100101").putExtra("BOOKNAME_TAG", "The River Town"));
        host.run(2000);
        ((ScrollLayout) get(reader, "mDrawerLayout")).scrollToMax();
        host.until(() -> host.screen().contains("Chapter 2 The Market"));
        host.tap("booknote");
        SignIn.onLoginScreen(host);
        while (host.top() != reader) {
            host.back();
        }
        host.run(1000);
        PortalServer.Received before = PortalServer.lastReceived("getContentNotes");
        PortalServer.failNext("getContentNotes", "2002");
        host.tap("booknote");
        host.until(() -> PortalServer.lastReceived("getContentNotes") != before);
        host.run(1000);
        assertEquals("LoadingDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
