package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
        assertEquals("100%", ((android.widget.TextView) reader.findViewById(R.id.reader_reading_percent)).getText().toString());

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
        back(host, reader);
        back(host, reader);
        assertEquals("com.obletec.bplusc.reader.ReaderExitHint", host.lastStarted());
        assertEquals("100101", PortalServer.lastReceived("addSystemBookmark").param("chapterID"));
    }

    /** Job 2: a finished download opens from the shelf and is read offline from its .meb file, chapter by chapter. */
    @Test
    public void downloadedBookIsReadFromItsMebFile() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        Activity shelf = host.startToShelf();
        java.util.Map<String, byte[]> files = new java.util.LinkedHashMap<String, byte[]>();
        files.put("book.opf", ("<package><bookname>Hill Road</bookname><chapter id=\"c1\" name=\"Dawn\" href=\"c1.html\"/>"
                + "<chapter id=\"c2\" name=\"Dusk\" href=\"c2.html\"/></package>").getBytes("utf-8"));
        // a chapter whose body spans lines is laid out, not left empty
        files.put("c1.xml", "<html><body>\n<p>The road climbs.</p>\n</body></html>".getBytes("utf-8"));
        files.put("c2.xml", "<html><body><p>The road ends.</p></body></html>".getBytes("utf-8"));
        java.io.File meb = com.obletec.bplusc.download.MebParserTest.writeMeb(host.app, files);
        // stored as the download service stores a finished book (status 3, the file under path)
        com.obletec.bplusc.database.entity.DownloadTask task = new com.obletec.bplusc.database.entity.DownloadTask();
        task.contentId = "2001";
        task.contentName = "Hill Road";
        task.contentType = "1";
        task.type = 3;
        task.path = meb.getPath();
        task.size = String.valueOf(meb.length());
        com.obletec.bplusc.database.DownloadDatabase db = new com.obletec.bplusc.database.DownloadDatabase(host.app);
        db.insertDownload(task);

        new com.obletec.bplusc.bookshelf.BookShelfLauncher(shelf).startReader(db.queryDownloadByContentId("2001"));
        Activity reader = host.run(3000);
        assertEquals(READER, reader.getClass().getName());
        assertEquals("Dawn", pageTitle(reader));
        press(host, reader, KeyEvent.KEYCODE_DPAD_LEFT);
        host.run(2000);
        assertEquals("Dusk", pageTitle(reader));
        assertEquals(null, first("getChapterInfo2"));
        // the drawer lists the file's chapters
        ((com.obletec.bplusc.reader.ScrollLayout) ((BookReader) reader).mDrawerLayout).scrollToMax();
        host.run(1000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"Dawn\"") && screen.contains("\"Dusk\""));
    }

    /** Presses Back on the reader. */
    private static void back(AppHost host, Activity reader) {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0,
                KeyEvent.FLAG_TRACKING));
        host.run(500);
    }

    /** Taps a button of the reader's toolbar. */
    private static void tapToolbar(AppHost host, BookReader reader, int id) {
        reader.mToolsBar.findViewById(id).performClick();
        host.run(500);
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
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        back(host, reader);

        tapToolbar(host, reader, R.id.collect);
        signedIn(host);
        assertEquals("1001", PortalServer.lastReceived("addFavorite").param("contentId"));
        assertEquals(host.app.getString(R.string.abstract_favoriate_toast) + host.app.getString(R.string.success),
                ShadowToast.getTextOfLatestToast());

        tapToolbar(host, reader, R.id.collect);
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
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        back(host, reader);

        // the toolbar's own bookmark button (the chapter list has a "bookmark" tab too)
        tapToolbar(host, reader, R.id.bookmark);
        signedIn(host);
        assertEquals(host.app.getString(R.string.abstract_addbookmark_from_bs_successed),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, PortalServer.lastReceived("addUserBookmark"));

        back(host, reader);
        back(host, reader);
        PortalServer.Received sync = PortalServer.lastReceived("addUserBookmark");
        assertEquals("100101", sync.param("chapterID"));
        assertEquals("1001", sync.param("contentID"));

        // opened again, the reader lists the portal's bookmark in its drawer; removed, it is deleted there on leaving
        reader = (BookReader) host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CHAPTER_ID_TAG", "100101").putExtra("BOOKNAME_TAG", "The River Town"));
        host.run(3000);
        reader.mChapterListView.findViewById(R.id.bookmark).performClick();
        host.run(500);
        android.widget.ListView marks = reader.mChapterListView.findViewById(R.id.bookmark_list);
        assertEquals(1, marks.getAdapter().getCount());
        java.util.Map<?, ?> mark = (java.util.Map<?, ?>) marks.getAdapter().getItem(0);
        assertEquals("100101", mark.get("chapterID"));
        back(host, reader);
        tapToolbar(host, reader, R.id.bookmark);
        signedIn(host);
        assertEquals(host.app.getString(R.string.delete_bookmark_sucess), ShadowToast.getTextOfLatestToast());
        back(host, reader);
        back(host, reader);
        assertEquals(mark.get("bookmarkID"), PortalServer.lastReceived("deleteBookmark").param("bookmarkId"));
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
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            next = host.nextStarted();
        }
        assertEquals("com.obletec.bplusc.reader.ChapterProductInfo", next);
        assertEquals("100103", PortalServer.lastReceived("getChapterInfo2").param("chapterId"));
    }

    /** Job 3: display settings from the toolbar: font size, theme and the night skin's prompt. */
    @Test
    public void displaySettingsChangeTheFontThemeAndAskForTheNightSkin() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        int size = ReaderPreferences.getFontSize();
        back(host, reader);
        tapToolbar(host, reader, R.id.button2);
        reader.settingView.findViewById(R.id.reader_display_setting_increase_font).performClick();
        host.run(500);
        assertEquals(Math.min(size + 2, 35), ReaderPreferences.getFontSize());

        reader.settingView.findViewById(R.id.reader_display_setting_theme_green).performClick();
        host.run(500);
        assertEquals(1, ReaderPreferences.getBookReaderTheme());

        // night mode without its skin installed offers the skin's download
        reader.mToolsBar.dismissPopup();
        tapToolbar(host, reader, R.id.button_day);
        assertTrue(ReaderPreferences.isNightTheme());
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** Jobs 6 and 8: the More menu's month-ticket vote asks to buy a ticket; score opens the rating; recommend sends the book on. */
    @Test
    public void moreMenuVoteNeedsATicketAndScoreOpensTheRating() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        back(host, reader);
        tapToolbar(host, reader, R.id.button_more);
        reader.moreView.findViewWithTag(BottomBarButton.TICKETBUTTON).performClick();
        host.run(500);
        signedIn(host);
        assertEquals("1001", PortalServer.lastReceived("submitMonthlyTicket").param("contentId"));
        Dialog need = ShadowDialog.getLatestDialog();
        assertTrue(need instanceof NeedBuyMonthTicketDialog && need.isShowing());
        need.findViewById(R.id.monthticket_ok).performClick();
        host.run(1000);
        assertEquals("com.obletec.bplusc.reader.BuyMonthticket", host.lastStarted());

        back(host, reader);
        tapToolbar(host, reader, R.id.button_more);
        reader.moreView.findViewWithTag(BottomBarButton.SCOREBUTTON).performClick();
        host.run(500);
        signedIn(host);
        assertEquals("com.obletec.bplusc.reader.ReaderBottomBarScoring", host.lastStarted());

        // recommend: the book goes to the numbers typed in
        back(host, reader);
        tapToolbar(host, reader, R.id.button_more);
        reader.moreView.findViewWithTag(BottomBarButton.RECOMMENDBUTTON).performClick();
        host.run(500);
        signedIn(host);
        assertEquals("com.obletec.bplusc.reader.RecommendBook", host.lastStarted());
        ((android.widget.EditText) host.view("recommend_numbers")).setText("13900139000");
        host.tap("recommend_send");
        host.run(1000);
        assertEquals("1001", PortalServer.lastReceived("recommendedContent").param("contentID"));
        assertEquals(host.app.getString(R.string.recommend_sent), ShadowToast.getTextOfLatestToast());
    }

    /** Job 7: a long press selects text on the page; sharing it offers the share list, which hands it to WeChat. */
    @Test
    public void selectedTextIsSharedThroughTheShareList() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        View page = reader.getWindow().getDecorView();
        float x = page.getWidth() * 0.5f, y = page.getHeight() * 0.15f;
        long t = android.os.SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(1500);
        reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.run(500);
        assertEquals(host.app.getString(R.string.bookreader_share_guide), ShadowToast.getTextOfLatestToast());

        reader.findViewById(R.id.share_button).performClick();
        host.run(500);
        assertTrue(reader.shareDialog.isShowing());
        reader.shareDialog.findViewById(R.id.share_to_wx).performClick();
        host.run(1000);
        assertEquals("com.renvilia.reader.qljx.wxapi.WXEntryActivity", host.lastStarted());
    }
}
