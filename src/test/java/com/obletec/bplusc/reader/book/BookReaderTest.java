package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

    /** Runs the main looper until the condition holds (replies from the portal need real time), for up to about 10 s. */
    private static void until(AppHost host, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            host.run(200);
        }
    }

    private static Activity open(AppHost host, String contentId, String chapterId, String name) throws Exception {
        Activity shelf = host.startToShelf();
        Intent intent = new Intent().setClassName(shelf, READER);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", name);
        Activity reader = host.open(intent);
        host.run(3000);
        until(host, () -> pageTitle(reader) != null);
        return reader;
    }

    /** Presses a key, then shows the screen frame by frame while the page turns. */
    private static void press(AppHost host, Activity a, int key) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        host.draw();
    }

    /** The chapter title shown on the current page (the reader is named, not imported, while it is left out of the build). */
    private static String pageTitle(Activity reader) throws Exception {
        java.lang.reflect.Field f = reader.getClass().getDeclaredField("mCurrentPageLayout");
        f.setAccessible(true);
        Object page = f.get(reader);
        return page == null ? null : (String) page.getClass().getMethod("getText").invoke(page);
    }

    private static PortalServer.Received first(String name) {
        for (PortalServer.Received r : PortalServer.received()) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** A chapter comes from the portal, pages turn across chapters, the place is kept (and the exit hint). */
    @Test
    public void onlineBookIsReadChapterByChapterAndItsPlaceSavedOnLeaving() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        Activity reader = open(host, "1001", "100101", "The River Town");

        assertEquals("100101", first("getChapterInfo2").param("chapterId"));
        assertEquals("Chapter 1 The Ferry", pageTitle(reader));
        assertEquals("100%", ((android.widget.TextView) reader.findViewById(R.id.reader_reading_percent)).getText().toString());
        // the window shows the page's text, not a black or blank page
        Bitmap opened = host.draw();
        assertTrue(AppHost.showsText(opened));

        // the first chapter is one page: turning forward shows the next one, which the portal sent
        press(host, reader, KeyEvent.KEYCODE_DPAD_LEFT);
        until(host, () -> "Chapter 2 The Market".equals(pageTitle(reader)));
        assertEquals("Chapter 2 The Market", pageTitle(reader));
        assertEquals("100102", PortalServer.lastReceived("getChapterInfo2").param("chapterId"));
        Bitmap turned = host.draw();
        assertTrue(AppHost.showsText(turned));
        assertFalse(AppHost.page(turned).sameAs(AppHost.page(opened)));

        // and back again
        press(host, reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        until(host, () -> "Chapter 1 The Ferry".equals(pageTitle(reader)));
        assertEquals("Chapter 1 The Ferry", pageTitle(reader));
        assertTrue(AppHost.showsText(host.draw()));

        // leaving (Back shows the toolbar, Back again leaves) saves the place on the portal and asks
        // through the exit hint
        back(host, reader);
        back(host, reader);
        assertEquals("com.obletec.bplusc.reader.ReaderExitHint", host.lastStarted());
        until(host, () -> PortalServer.lastReceived("addSystemBookmark") != null);
        assertEquals("100101", PortalServer.lastReceived("addSystemBookmark").param("chapterID"));
        // the shelf's recent reads keep the place as well
        com.obletec.bplusc.database.entity.ItemWithDetail recent = (com.obletec.bplusc.database.entity.ItemWithDetail)
                com.obletec.bplusc.database.SystemBookmarkDao.getInstance(host.app).getBookshelfBookmarks().getItem(0);
        assertEquals("1001", recent.contentId);
        assertEquals("100101", recent.detail.chapterId);
        // leaving from the hint closes the reader
        host.tap("button_exit");
        assertTrue(reader.isFinishing());
    }

    /** A finished download opens from the shelf and is read offline from the portal's .meb file, chapter by chapter to the last. */
    @Test
    public void downloadedBookIsReadFromItsMebFile() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        Activity shelf = host.startToShelf();
        // the whole book, as the portal's download host serves it
        java.io.File meb = new java.io.File(host.app.getFilesDir(), "1001.meb");
        try (java.io.InputStream in = new java.net.URL(PortalServer.baseUrl() + "/file/1001/1001").openStream()) {
            java.nio.file.Files.copy(in, meb.toPath());
        }
        // stored as the download service stores a finished book (status 3, the file under path)
        com.obletec.bplusc.database.entity.DownloadTask task = new com.obletec.bplusc.database.entity.DownloadTask();
        task.contentId = "1001";
        task.contentName = "The River Town";
        task.contentType = "1";
        task.type = 3;
        task.path = meb.getPath();
        task.size = String.valueOf(meb.length());
        com.obletec.bplusc.database.DownloadDatabase db = new com.obletec.bplusc.database.DownloadDatabase(host.app);
        db.insertDownload(task);

        new com.obletec.bplusc.bookshelf.BookShelfLauncher(shelf).startReader(db.queryDownloadByContentId("1001"));
        until(host, () -> host.run(200).getClass().getName().equals(READER) && "Chapter 1 The Ferry".equals(pageTitle(host.top())));
        Activity reader = host.top();
        assertEquals(READER, reader.getClass().getName());
        assertEquals("Chapter 1 The Ferry", pageTitle(reader));
        for (String next : new String[] {"Chapter 2 The Market", "Chapter 3 The Flood"}) {
            press(host, reader, KeyEvent.KEYCODE_DPAD_LEFT);
            until(host, () -> next.equals(pageTitle(reader)));
            assertEquals(next, pageTitle(reader));
        }
        assertEquals(null, first("getChapterInfo2"));
        // the last chapter is several screens long: the jump bar's slider at 75 % shows a later one
        Bitmap start = AppHost.page(host.draw());
        assertFalse(AppHost.page(jump(host, (BookReader) reader, 75)).sameAs(start));
        // the drawer lists the file's chapters
        ((com.obletec.bplusc.reader.ScrollLayout) ((BookReader) reader).mDrawerLayout).scrollToMax();
        host.run(1000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"Chapter 1 The Ferry\"") && screen.contains("\"Chapter 3 The Flood\""));
        // the file gives no chapter sizes: a row shows none
        assertFalse(screen, screen.contains("null"));
        // leaving (Back closes the drawer, shows the toolbar, then leaves) keeps the place in the shelf's row of the book
        back(host, reader);
        back(host, reader);
        back(host, reader);
        assertEquals("100103", db.queryDownloadByContentId("1001").chapterId);
    }

    /** An image of a downloaded chapter that names no file is passed over, keeping its given size. */
    @Test
    public void downloadedChapterImageWithoutASourceIsPassedOver() {
        new com.neusoft.html.HtmlViewer(org.robolectric.RuntimeEnvironment.getApplication());
        com.neusoft.html.HtmlDocumentRsp doc = com.neusoft.html.HtmlViewer.parseHtmlDocument(
                "<html><body><p>ab<img width=\"20\" height=\"10\">cd</p></body></html>",
                com.neusoft.html.HtmlParseType.PARSE_MEB_BOOK, true, 0);
        new ImageCache(org.robolectric.RuntimeEnvironment.getApplication()).processImages("100101", "1001", doc, false, null);
        com.neusoft.html.elements.presentation.HtmlImg img = (com.neusoft.html.elements.presentation.HtmlImg) doc.mImageList.get(0);
        assertEquals(null, img.attr("filepath"));
        assertEquals("20", img.attr("width"));
    }

    /** A long chapter's page follows the jump bar's slider. */
    @Test
    public void jumpBarMovesTheOnlinePage() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1002", "100202", "Morning Songs");
        Bitmap start = AppHost.page(host.draw());
        assertFalse(AppHost.page(jump(host, reader, 75)).sameAs(start));
    }

    /** Opens the jump bar with the toolbar's button, drags its slider to the percent and puts the toolbar away; the window then drawn. */
    private static Bitmap jump(AppHost host, BookReader reader, int percent) throws Exception {
        back(host, reader);
        tapToolbar(host, reader, R.id.button1);
        android.widget.SeekBar bar = reader.indicatorBar.findViewById(R.id.seek_control_panel_seekbar);
        android.widget.SeekBar.OnSeekBarChangeListener drag = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(percent);
        drag.onProgressChanged(bar, percent, true);
        drag.onStopTrackingTouch(bar);
        host.run(1000);
        // Menu puts the toolbar away
        press(host, reader, KeyEvent.KEYCODE_MENU);
        return host.draw();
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

    /** The toolbar's contents button slides the chapter panel in, where the chapters' names can be read. */
    @Test
    public void contentsButtonOpensTheChapterPanel() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        back(host, reader);
        tapToolbar(host, reader, R.id.list_index);
        host.draw();
        assertTrue(reader.mDrawerLayout.isSecondPageVisible());
        java.util.ArrayList<View> names = new java.util.ArrayList<View>();
        reader.mChapterListView.findViewsWithText(names, "Chapter 2 The Market", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(names.get(0).isShown() && names.get(0).getWidth() > 0);
        // a finger on that chapter's row opens it
        host.tapShown(names.get(0));
        until(host, () -> "Chapter 2 The Market".equals(pageTitle(reader)));
        assertEquals("Chapter 2 The Market", pageTitle(reader));
        assertEquals("100102", PortalServer.lastReceived("getChapterInfo2").param("chapterId"));
    }

    /** The book is added to the favourites from the toolbar, and removed with a second tap. */
    @Test
    public void favouriteIsAddedAndRemovedFromTheToolbar() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        back(host, reader);

        tapToolbar(host, reader, R.id.collect);
        signedIn(host);
        String added = host.app.getString(R.string.abstract_favoriate_toast) + host.app.getString(R.string.success);
        until(host, () -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", PortalServer.lastReceived("addFavorite").param("contentId"));
        assertEquals(added, ShadowToast.getTextOfLatestToast());

        tapToolbar(host, reader, R.id.collect);
        signedIn(host);
        String removed = host.app.getString(R.string.abstract_delete_favoriate_toast) + host.app.getString(R.string.success);
        until(host, () -> removed.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(PortalServer.lastReceived("deleteFavorite"));
        assertEquals(removed, ShadowToast.getTextOfLatestToast());
    }

    /** A bookmark set with the toolbar button is kept and synced to the portal on leaving. */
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
        until(host, () -> PortalServer.lastReceived("addUserBookmark") != null);
        PortalServer.Received sync = PortalServer.lastReceived("addUserBookmark");
        assertEquals("100101", sync.param("chapterID"));
        assertEquals("1001", sync.param("contentID"));

        // opened again, the reader lists the portal's bookmark in its drawer; removed, it is deleted there on leaving
        BookReader again = (BookReader) host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CHAPTER_ID_TAG", "100101").putExtra("BOOKNAME_TAG", "The River Town"));
        reader = again;
        android.widget.ListView marks = reader.mChapterListView.findViewById(R.id.bookmark_list);
        until(host, () -> {
            again.mChapterListView.findViewById(R.id.bookmark).performClick();
            host.run(200);
            return marks.getAdapter() != null && marks.getAdapter().getCount() == 1;
        });
        assertEquals(1, marks.getAdapter().getCount());
        java.util.Map<?, ?> mark = (java.util.Map<?, ?>) marks.getAdapter().getItem(0);
        assertEquals("100101", mark.get("chapterID"));
        back(host, reader);
        tapToolbar(host, reader, R.id.bookmark);
        signedIn(host);
        assertEquals(host.app.getString(R.string.delete_bookmark_sucess), ShadowToast.getTextOfLatestToast());
        back(host, reader);
        back(host, reader);
        until(host, () -> PortalServer.lastReceived("deleteBookmark") != null);
        assertEquals(mark.get("bookmarkID"), PortalServer.lastReceived("deleteBookmark").param("bookmarkId"));
    }

    /** Pulling the page down (toolbar shown) sets a bookmark too. */
    @Test
    public void pullingThePageDownAddsABookmark() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        back(host, reader);
        View page = reader.getWindow().getDecorView();
        float x = page.getWidth() * 0.5f, top = page.getHeight() * 0.2f;
        long t = android.os.SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, top, 0));
        for (int i = 1; i <= 20; i++) {
            reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x, top + i * page.getHeight() * 0.03f, 0));
        }
        reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP,
                x, top + page.getHeight() * 0.6f, 0));
        host.run(1000);
        signedIn(host);
        // the page is marked, and the mark goes to the portal on leaving
        assertTrue(reader.mPullBookmarkView.bookmarked);
        back(host, reader);
        back(host, reader);
        until(host, () -> PortalServer.lastReceived("addUserBookmark") != null);
        assertEquals("100101", PortalServer.lastReceived("addUserBookmark").param("chapterID"));
    }

    /** A charged chapter (the portal answers 2016) opens its purchase screen. */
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

    /** Display settings from the toolbar: font size, theme, line spacing, flip style, brightness, font files and the night skin's prompt. */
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

        // the second panel: background, line spacing, page turning and font
        reader.settingView.findViewById(R.id.reader_display_setting_more).performClick();
        assertTrue(reader.settingView.findViewById(R.id.reader_display_setting_theme_green).isShown());
        reader.settingView.findViewById(R.id.reader_display_setting_theme_green).performClick();
        host.run(500);
        assertEquals(1, ReaderPreferences.getBookReaderTheme());

        // line spacing, page-flip style and brightness
        reader.settingView.findViewById(R.id.reader_display_setting_format_loose).performClick();
        assertEquals(1.5f, ReaderPreferences.getLineSpace(), 0f);
        reader.settingView.findViewById(R.id.reader_display_setting_pagemode_none).performClick();
        assertEquals(0, ReaderPreferences.getFlippingMode());
        int light = ReaderPreferences.getNight();
        reader.settingView.findViewById(R.id.reader_display_setting_up_light).performClick();
        assertEquals(Math.min(light + 30, 255) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // a font whose file is not installed sends the user to the font screen to fetch it
        reader.settingView.findViewById(R.id.reader_display_setting_font_printed).performClick();
        assertEquals("com.obletec.bplusc.plugin.FontManagement", host.nextStarted());
        host.run(500);

        // night mode without its skin installed offers the skin's download
        reader.mToolsBar.dismissPopup();
        tapToolbar(host, reader, R.id.button_day);
        assertTrue(ReaderPreferences.isNightTheme());
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** The More menu's month-ticket vote asks to buy a ticket; score opens the rating; recommend sends the book on; present opens the gift screen. */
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
        until(host, () -> ShadowDialog.getLatestDialog() instanceof NeedBuyMonthTicketDialog);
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
        until(host, () -> host.app.getString(R.string.recommend_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", PortalServer.lastReceived("recommendedContent").param("contentID"));
        assertEquals(host.app.getString(R.string.recommend_sent), ShadowToast.getTextOfLatestToast());

        // present: the gift screen opens for this book
        back(host, reader);
        tapToolbar(host, reader, R.id.button_more);
        reader.moreView.findViewWithTag(BottomBarButton.PRESENTBUTTON).performClick();
        host.run(500);
        signedIn(host);
        assertEquals("com.obletec.bplusc.reader.ui.PresentBook", host.lastStarted());
        // it shows the book's gift terms from the portal
        until(host, () -> host.text("present_book_desc") != null && !host.text("present_book_desc").isEmpty());
        assertTrue(host.text("present_book_desc").contains("The River Town"));
    }

    /** Long-presses the top of the page, which selects text there. */
    private static void select(AppHost host, BookReader reader) {
        View page = reader.getWindow().getDecorView();
        float x = page.getWidth() * 0.5f, y = page.getHeight() * 0.15f;
        long t = android.os.SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(1500);
        reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.run(500);
    }

    /** Selects text and opens the share list, then taps one of its entries. */
    private static void share(AppHost host, BookReader reader, int entry) {
        select(host, reader);
        reader.findViewById(R.id.share_button).performClick();
        host.run(500);
        assertTrue(reader.shareDialog.isShowing());
        tapShown(host, reader.shareDialog, entry);
    }

    /** Taps an entry of a dialog with a finger where the dialog shows it. */
    private static void tapShown(AppHost host, Dialog dialog, int entry) {
        android.graphics.Rect shown = new android.graphics.Rect();
        View root = dialog.getWindow().getDecorView();
        assertTrue("entry not shown", dialog.findViewById(entry).getGlobalVisibleRect(shown) && !shown.isEmpty());
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        host.run(1000);
    }

    /** Selected text is shared by SMS, weibo and WeChat, or written into a note. */
    @Test
    public void selectedTextIsSharedOrNoted() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        BookReader reader = (BookReader) open(host, "1001", "100101", "The River Town");
        select(host, reader);
        assertEquals(host.app.getString(R.string.bookreader_share_guide), ShadowToast.getTextOfLatestToast());
        String text = reader.mContentDisplayView.getSelectText();
        assertTrue(text, text != null && !text.isEmpty());

        // SMS: the text goes into the message
        reader.findViewById(R.id.share_button).performClick();
        host.run(500);
        tapShown(host, reader.shareDialog, R.id.recomm_to_friend);
        signedIn(host);
        Intent sms = host.started.get(host.started.size() - 1);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains(text));

        // weibo: the weibo screen gets the text and the platform
        share(host, reader, R.id.share_sina_layout);
        signedIn(host);
        assertEquals("com.obletec.bplusc.reader.ui.ShareWeiboActivity", host.lastStarted());
        Intent weibo = host.started.get(host.started.size() - 1);
        assertEquals(text, weibo.getStringExtra("CONTENT_TAG"));
        assertEquals("2", weibo.getStringExtra("WEIBO_LIST_TAG"));
        host.back();

        // a note starts from the selected text
        select(host, reader);
        reader.findViewById(R.id.note_button).performClick();
        host.run(500);
        signedIn(host);
        assertEquals("com.obletec.bplusc.reader.book.NoteIssue", host.lastStarted());
        assertEquals(text, host.text("note_issue_info"));
        host.back();

        share(host, reader, R.id.share_to_wx);
        assertEquals("com.renvilia.reader.qljx.wxapi.WXEntryActivity", host.lastStarted());
    }
}

