package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The reading screen of online books. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.book.BookReader";

    private static Activity open(AppHost host, String contentId, String chapterId, String name) {
        Activity shelf = host.startToShelf();
        Intent intent = new Intent().setClassName(shelf, READER);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", name);
        Activity reader = host.open(intent);
        host.run(3000);
        return reader;
    }

    /** Presses a key, then shows the screen frame by frame while the page turns. */
    private static void press(AppHost host, Activity a, int key) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        View root = a.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            root.draw(new Canvas(frame));
            host.run(50);
        }
    }

    /** The chapter title shown on the current page (the reader is named, not imported, while it is left out of the build). */
    private static String pageTitle(Activity reader) throws Exception {
        java.lang.reflect.Field f = reader.getClass().getDeclaredField("mCurrentPageLayout");
        f.setAccessible(true);
        Object page = f.get(reader);
        return (String) page.getClass().getMethod("getText").invoke(page);
    }

    private static PortalServer.Received first(String name) {
        for (PortalServer.Received r : PortalServer.received()) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** Job 1: a chapter comes from the portal, pages turn across chapters, the place is kept (and job 8's exit hint). */
    @Test
    public void onlineBookIsReadChapterByChapterAndItsPlaceSavedOnLeaving() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        Activity reader = open(host, "1001", "100101", "The River Town");

        assertEquals("100101", first("getChapterInfo2").param("chapterId"));
        assertEquals("Chapter 1 The Ferry", pageTitle(reader));
        assertEquals("100%", host.text("reader_reading_percent"));

        // the first chapter is one page: turning forward shows the next one, which the portal sent
        press(host, reader, KeyEvent.KEYCODE_DPAD_LEFT);
        host.run(3000);
        assertEquals("Chapter 2 The Market", pageTitle(reader));
        assertEquals("100102", PortalServer.lastReceived("getChapterInfo2").param("chapterId"));

        // and back again
        press(host, reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        host.run(3000);
        assertEquals("Chapter 1 The Ferry", pageTitle(reader));

        // leaving (Back shows the toolbar, Back again leaves) saves the place on the portal and asks
        // through the exit hint
        host.back();
        host.back();
        assertEquals("com.obletec.bplusc.reader.ReaderExitHint", host.lastStarted());
        assertEquals("100101", PortalServer.lastReceived("addSystemBookmark").param("chapterID"));
    }

    /** Signs in as the login screen does once the user has: it runs the callback left for it. */
    private static void signedIn(AppHost host) throws Exception {
        assertEquals("com.obletec.bplusc.layout.WLanLogin", host.lastStarted());
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        host.top().finish();
        callback.getClass().getMethod("execute").invoke(callback);
        host.run(2000);
    }

    /** Job 5: the book is added to the favourites from the toolbar, and removed with a second tap. */
    @Test
    public void favouriteIsAddedAndRemovedFromTheToolbar() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        open(host, "1001", "100101", "The River Town");
        host.back();

        host.tap("collect");
        signedIn(host);
        assertEquals("1001", PortalServer.lastReceived("addFavorite").param("contentId"));
        assertEquals(host.app.getString(R.string.abstract_favoriate_toast) + host.app.getString(R.string.success),
                ShadowToast.getTextOfLatestToast());

        host.tap("collect");
        signedIn(host);
        assertNotNull(PortalServer.lastReceived("deleteFavorite"));
        assertEquals(host.app.getString(R.string.abstract_delete_favoriate_toast) + host.app.getString(R.string.success),
                ShadowToast.getTextOfLatestToast());
    }

    /** Job 4: a bookmark set with the toolbar button is kept and synced to the portal on leaving. */
    @Test
    public void bookmarkAddedFromTheToolbarIsSyncedOnLeaving() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        open(host, "1001", "100101", "The River Town");
        host.back();

        // the toolbar's own bookmark button (the chapter list has a "bookmark" tab too)
        host.view("reader_topbar").findViewById(R.id.bookmark).performClick();
        host.run(500);
        signedIn(host);
        assertEquals(host.app.getString(R.string.abstract_addbookmark_from_bs_successed),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, PortalServer.lastReceived("addUserBookmark"));

        host.back();
        host.back();
        PortalServer.Received sync = PortalServer.lastReceived("addUserBookmark");
        assertEquals("100101", sync.param("chapterID"));
        assertEquals("1001", sync.param("contentID"));
    }

    /** Job 6: a charged chapter (the portal answers 2016) opens its purchase screen. */
    @Test
    public void chargedChapterOpensThePurchaseScreen() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        Activity shelf = host.startToShelf();
        host.open(new Intent().setClassName(shelf, READER).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CHAPTER_ID_TAG", "100103").putExtra("BOOKNAME_TAG", "The River Town"));
        String next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(50);
            next = host.nextStarted();
        }
        assertEquals("com.obletec.bplusc.reader.ChapterProductInfo", next);
        assertEquals("100103", PortalServer.lastReceived("getChapterInfo2").param("chapterId"));
    }
}
