package com.obletec.bplusc.reader.comic;

import static com.obletec.bplusc.reader.MediaShelf.call;
import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.reader.MediaShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded or online comic read through the stand-ins of the .dmh engine and the .p2f player. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.comic.ComicReader";

    private static void tap(Activity a, float x, float y) {
        long now = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the app, for up to three seconds, until auto-play has turned the comic off its first page. */
    private static void awaitPageTurn(AppHost host, Object comic) throws Exception {
        for (int i = 0; i < 30 && (Integer) call(comic, "getCurrentPage") == 0; i++) {
            Thread.sleep(100);
            host.run(100);
        }
    }

    /** The comic view, once the engine's thread has shown the first page. */
    private static Object shown(AppHost host) throws Exception {
        Object comic = get(host.top(), "comicView");
        for (int i = 0; i < 100 && !(Boolean) get(comic, "pagesReady"); i++) {
            host.run(200);
        }
        return comic;
    }

    @Test
    public void downloadedComicTurnsPagesByTheTapZonesAndTheSeekBarBookmarksThePageShownAndIsAFavourite() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.recordProcess();
        MediaShelf.downloaded("c1", "ch1", "2", MediaShelf.file("heroes.dmh", "Page one", "Page two", "Page three"));
        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "c1")
                .putExtra("CHAPTER_ID_TAG", "ch1").putExtra("BOOKNAME_TAG", "Heroes"));
        Activity reader = host.top();
        Object comic = shown(host);
        assertEquals(3, call(comic, "getPageCount"));
        assertEquals(0, call(comic, "getCurrentPage"));
        int width = (Integer) get(comic, "mWidth");
        int height = (Integer) get(comic, "mHeight");
        tap(reader, width - 5, height / 2);
        host.run(300);
        assertEquals(1, call(comic, "getCurrentPage"));
        tap(reader, width - 5, height / 2);
        tap(reader, 5, height / 2);
        host.run(300);
        assertEquals(1, call(comic, "getCurrentPage"));

        // the progress button's seek bar, dragged to its end, shows the last page
        host.tap("button1");
        android.widget.SeekBar bar = (android.widget.SeekBar) get(get(reader, "progressBar"), "seekBar");
        android.widget.SeekBar.OnSeekBarChangeListener seek = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax());
        seek.onProgressChanged(bar, bar.getMax(), true);
        seek.onStopTrackingTouch(bar);
        host.run(300);
        assertEquals(2, call(comic, "getCurrentPage"));
        assertEquals("3/3", ((android.widget.TextView) get(get(reader, "progressBar"), "currentPageText")).getText().toString());

        // the title bar's bookmark asks for login, then bookmarks the page shown
        ((android.view.View) get(get(get(reader, "toolsBar"), "titleBar"), "bookmarkIcon")).performClick();
        assertEquals("com.obletec.bplusc.layout.WLanLogin",
                org.robolectric.Shadows.shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        portal.PortalServer.Received sent = MediaShelf.received(host, "addUserBookmark");
        assertEquals("ch1", sent.param("chapterID"));
        assertEquals("2", sent.param("position"));

        // its favourite, the same way
        ((android.view.View) get(get(get(reader, "toolsBar"), "titleBar"), "collectIcon")).performClick();
        callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        assertEquals("c1", MediaShelf.received(host, "addFavorite").param("contentId"));
    }

    @Test
    public void autoPlayTurnsThePagesByItself() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.recordProcess();
        MediaShelf.downloaded("c2", "ch2", "2", MediaShelf.file("storm.dmh", "Page one", "Page two", "Page three"));
        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "c2")
                .putExtra("CHAPTER_ID_TAG", "ch2"));
        Object comic = shown(host);
        assertEquals(0, call(comic, "getCurrentPage"));

        // the play button of the bottom bar shows the display panel; "comfortable" starts auto-play
        host.tap("button_play");
        android.view.ViewGroup panel = (android.view.ViewGroup) get(host.top(), "displayView");
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        panel.findViewsWithText(found, "Comfortable", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        awaitPageTurn(host, comic);
        assertEquals(1, call(comic, "getCurrentPage"));

        // the view's comic thread ended, then the chapter starts on the view again: auto-play still turns its pages
        call(comic, "finish");
        ((Thread) get(comic, "thread")).join(2000);
        java.lang.reflect.Method updateUI = Class.forName(READER).getDeclaredMethod("updateUI");
        updateUI.setAccessible(true);
        updateUI.invoke(host.top());
        assertEquals(0, call(comic, "getCurrentPage"));
        call(comic, "pause");
        awaitPageTurn(host, comic);
        assertEquals(1, call(comic, "getCurrentPage"));
    }

    @Test
    public void aComicTheEngineFailsOnClosesTheReaderWithItsMessage() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.recordProcess();
        // a damaged file: its ticket line names no number, so the engine fails on the comic thread's first pass
        MediaShelf.downloaded("c3", "ch3", "2", MediaShelf.file("torn.dmh", "ticket:torn", "Page one"));
        Activity reader = host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "c3")
                .putExtra("CHAPTER_ID_TAG", "ch3"));
        org.junit.Assert.assertTrue(host.until(reader::isFinishing));
        assertEquals(reader.getString(com.renvilia.reader.qljx.R.string.logical_uadate_error),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aP2fComicDownloadedByTheAppOpensInTheP2fPlayerAndATapTurnsItsPage() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.recordProcess();
        org.robolectric.shadows.ShadowStatFs.registerStats("/data/data/com.renvilia.reader.qljx/", 100000, 100000, 100000);
        // as the chapter list sends a chapter to the download service
        java.util.HashMap<String, String> chapter = new java.util.HashMap<String, String>();
        chapter.put("contentID", "2001");
        chapter.put("chargeMode", "1");
        chapter.put("contentType", "2");
        chapter.put("chapterID", "200101");
        Class<?> controller = Class.forName("com.obletec.bplusc.httpservice.service.DownloadContentController");
        java.util.ArrayList<Object> chapters = new java.util.ArrayList<Object>();
        chapters.add(controller.getMethod("createDownloadData", java.util.HashMap.class, int.class).invoke(null, chapter, 1));
        android.os.Bundle request = new android.os.Bundle();
        request.putSerializable("datas", chapters);
        request.putInt("DownloadType", 3);
        Object downloads = controller.getMethod("getInstance", android.content.Context.class).invoke(null, host.app);
        controller.getMethod("handleDownloadRequest", android.os.Bundle.class).invoke(downloads, request);
        Object db = Class.forName("com.obletec.bplusc.database.DownloadDatabase").getConstructor(android.content.Context.class)
                .newInstance(host.app);
        java.lang.reflect.Method stored = db.getClass().getMethod("queryDownloadByContentAndChapter", String.class, String.class);
        for (int i = 0; i < 100 && (stored.invoke(db, "2001", "200101") == null
                || (Integer) get(stored.invoke(db, "2001", "200101"), "type") != 3); i++) {
            host.run(200);
        }

        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "2001")
                .putExtra("CHAPTER_ID_TAG", "200101"));
        host.run(1500);
        Activity reader = host.top();
        Object comic = get(reader, "comicView");
        assertEquals("P2fComicPage", get(comic, "player").getClass().getSimpleName());
        assertEquals(2, call(comic, "getPageCount"));
        // the P2F player pages a .p2f comic itself: a tap on the right turns on, one on the left back
        int width = (Integer) get(comic, "mWidth");
        int height = (Integer) get(comic, "mHeight");
        tap(reader, width - 5, height / 2);
        host.run(300);
        assertEquals(1, call(comic, "getCurrentPage"));
        tap(reader, 5, height / 2);
        host.run(300);
        assertEquals(0, call(comic, "getCurrentPage"));
    }

    @Test
    public void onlineP2fComicLoadsItsFileByRangesIntoTheP2fPlayer() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.recordProcess();
        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "2001")
                .putExtra("CHAPTER_ID_TAG", "200101"));
        Object comic = get(host.top(), "comicView");
        // the reply and the file's part come on the service's threads
        for (int i = 0; i < 100 && (Integer) call(comic, "getPageCount") == 0; i++) {
            host.run(200);
        }
        assertEquals("P2fComicPage", get(comic, "player").getClass().getSimpleName());
        assertEquals(2, call(comic, "getPageCount"));
        portal.PortalServer.Received file = portal.PortalServer.lastReceived("/file/2001/200101");
        assertEquals("bytes=0-4095", file.header("Range"));
        // once the pages show, no "Loading data" dialog stays over them
        shown(host);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            org.junit.Assert.assertFalse(dialog.getClass().getName(), dialog.isShowing());
        }

        // the title bar's contents button slides the chapter panel in, where the chapters' names can be read
        host.tap("list_index");
        host.draw();
        assertEquals(true, call(get(host.top(), "comicLayout"), "isSecondPageVisible"));
        java.util.ArrayList<android.view.View> names = new java.util.ArrayList<android.view.View>();
        host.until(() -> {
            host.top().getWindow().getDecorView().findViewsWithText(names, "Episode 1", android.view.View.FIND_VIEWS_WITH_TEXT);
            return !names.isEmpty();
        });
        org.junit.Assert.assertTrue(names.get(0).isShown() && names.get(0).getWidth() > 0);
    }
}
