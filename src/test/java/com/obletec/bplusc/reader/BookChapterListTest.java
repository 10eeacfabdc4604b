package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/** A book's online chapter list, from the portal or a local .meb, a page at a time; a chapter opens its reader, chapters download. */
@RunWith(RobolectricTestRunner.class)
public class BookChapterListTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.BookChapterList";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows measure their text as on a phone
    public void listsTheChaptersAndOpensOne() {
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("BOOK_NAME_TAG", "The River Town").putExtra("CONTENT_TYPE_TAG", "1"));
        host.until(() -> host.screen().contains("Chapter 3 The Flood"));
        PortalServer.Received list = PortalServer.lastReceived("getChapterList");
        assertEquals("1001", list.param("contentId"));
        assertEquals("1", list.param("start"));
        assertEquals("20", list.param("count"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Chapter 1 The Ferry") && screen.contains("Chapter 2 The Market"));
        assertNamesShown("Chapter 1 The Ferry", "Chapter 2 The Market", "Chapter 3 The Flood");

        ListView chapters = (ListView) host.view("block_inner_list");
        assertEquals(3, chapters.getChildCount()); // every row fits the height the block sizes its list by
        host.tapShown(chapters.getChildAt(1)); // a finger on the second row, where it is drawn
        assertEquals("com.obletec.bplusc.reader.book.BookReader", host.top().getClass().getName());
        Intent reader = host.top().getIntent();
        assertEquals("1001", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("100102", reader.getStringExtra("CHAPTER_ID_TAG"));

        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "3001")
                .putExtra("BOOK_NAME_TAG", "Garden Monthly").putExtra("CONTENT_TYPE_TAG", "3"));
        host.until(() -> host.screen().contains("February issue"));
        assertNamesShown("January issue", "February issue");
    }

    /** Each text view that holds a chapter's name is on screen, wide enough to show it on one line. */
    private void assertNamesShown(String... names) {
        for (String name : names) {
            java.util.List<android.widget.TextView> found = new java.util.ArrayList<>();
            collect(host.top().getWindow().getDecorView(), name, found);
            assertTrue(name + "\n" + host.screen(), !found.isEmpty());
            for (android.widget.TextView text : found) {
                assertTrue(name + " is " + text.getWidth() + " px wide on " + text.getLineCount() + " lines",
                        text.getWidth() > 0 && text.getLineCount() == 1);
            }
        }
    }

    private static void collect(android.view.View view, String name, java.util.List<android.widget.TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(name)) {
            found.add((android.widget.TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    /** Select all on the batch bar of a comic's list, then download: the checked chapters are asked of the portal. */
    @Test
    public void checkedChaptersDownload() {
        String root = com.obletec.bplusc.util.StorageUtils.getStorageRoot();
        new java.io.File(root).mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "2001")
                .putExtra("BOOK_NAME_TAG", "Sky Pirates").putExtra("CONTENT_TYPE_TAG", "2").putExtra("CHARGE_MODE_TAG", "1"));
        host.until(() -> PortalServer.lastReceived("getChapterList") != null && host.screen().contains("Episode 2"));
        android.view.View bar = host.view("chapter_list_multidownload_item");
        bar.findViewById(host.id("chapter_checkbox_download_status")).performClick();
        assertEquals(host.app.getString(com.renvilia.reader.qljx.R.string.chapterlist_download_cacel_all),
                ((android.widget.TextView) bar.findViewById(host.id("text"))).getText().toString());
        bar.findViewById(host.id("buttondownload")).performClick();
        host.until(() -> PortalServer.lastReceived("batchDownloadChapter") != null);
        PortalServer.Received batch = PortalServer.lastReceived("batchDownloadChapter");
        assertEquals("2001", batch.param("bookId"));
        assertTrue(batch.body, batch.body.contains("<chapterId>200101</chapterId>") && batch.body.contains("<chapterId>200102</chapterId>"));
    }

    /** Offline, the list comes from the book's local .meb file, 20 chapters a page; the next page shows the rest. */
    @Test
    public void listsTheChaptersOfALocalMebFileInPages() throws Exception {
        StringBuilder opf = new StringBuilder("<package>");
        for (int i = 1; i <= 25; i++) {
            opf.append("<chapter id=\"c").append(i).append("\" name=\"Dawn ").append(i).append("\" href=\"c").append(i)
                    .append(".html\"/>");
        }
        java.util.Map<String, byte[]> files = new java.util.LinkedHashMap<String, byte[]>();
        files.put("book.opf", opf.append("</package>").toString().getBytes("utf-8"));
        java.io.File meb = com.obletec.bplusc.download.MebParserTest.writeMeb(host.app, files);
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "7001")
                .putExtra("BOOK_NAME_TAG", "Hill Road").putExtra("CONTENT_TYPE_TAG", "1").putExtra("PATH", meb.getPath()));
        host.until(() -> host.screen().contains("\"Dawn 20\""));
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"Dawn 1\"") && screen.contains("\"Dawn 20\"") && !screen.contains("Dawn 21"));
        assertEquals(null, PortalServer.lastReceived("getChapterList"));

        host.tap("seek_control_panel_next_chapter");
        screen = host.screen();
        assertTrue(screen, screen.contains("\"Dawn 21\"") && screen.contains("\"Dawn 25\"") && !screen.contains("\"Dawn 20\""));

        // the pager's bar dragged to its start shows the first page again
        android.widget.SeekBar bar = (android.widget.SeekBar) host.view("seek_control_panel_seekbar");
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(0);
        drag.onProgressChanged(bar, 0, true);
        drag.onStopTrackingTouch(bar);
        host.until(() -> host.screen().contains("\"Dawn 1\""));
        assertTrue(host.screen(), host.screen().contains("\"Dawn 1\""));
    }
}
