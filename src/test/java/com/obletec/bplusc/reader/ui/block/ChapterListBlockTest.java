package com.obletec.bplusc.reader.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The chapter-list blocks on the book's chapter list: the latest-update row and the volume's
 * chapters from getChapterList; a chapter opens the reader of the content type; checked chapters
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListBlockTest {
    static final String LIST = "com.obletec.bplusc.reader.BookChapterList";
    private AppHost host;

    @Before
    public void start() {
        assumeTrue(AppHost.inBuild(LIST) && AppHost.inBuild("com.obletec.bplusc.reader.ui.block.ChapterListBlock"));
        PortalServer.start();
        host = new AppHost();
        host.launch();
        host.run(3000); // past the shelf's start-up step (it may open the new-function guide)
    }

    @Test
    public void chaptersListedAndAChapterOpensTheBookReader() {
        host.top().startActivity(new Intent().setClassName(host.app, LIST).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("BOOK_NAME_TAG", "The River Town").putExtra("CONTENT_TYPE_TAG", "1")
                .putExtra("CONTENTNAME", "The River Town").putExtra("AUTHORNAME", "Lin Qiao"));
        Activity page = host.run(3000);
        String screen = RankOtherPageTest.waitFor(host, "\"Chapter 1 The Ferry\"");
        assertEquals("1001", PortalServer.lastReceived("getChapterList").param("contentId"));
        assertTrue(screen, screen.contains("Chapter 3 The Flood")); // the latest update
        assertTrue(screen, screen.contains("\"Chapter 1 The Ferry\""));
        ListView chapters = page.findViewById(R.id.block_inner_list);
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.book.BookReader", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("100101", next.getStringExtra("CHAPTER_ID_TAG"));
    }

    @Test
    public void checkedChaptersDownloadAndAComicChapterOpensTheComicReader() {
        org.robolectric.shadows.ShadowStatFs.registerStats("/data/data/com.renvilia.reader.qljx/", 100000, 100000, 100000);
        host.top().startActivity(new Intent().setClassName(host.app, LIST).putExtra("CONTENT_ID_TAG", "2001")
                .putExtra("BOOK_NAME_TAG", "Sky Pirates").putExtra("CONTENT_TYPE_TAG", "2")
                .putExtra("CONTENTNAME", "Sky Pirates").putExtra("AUTHORNAME", "Chen Du"));
        Activity page = host.run(3000);
        RankOtherPageTest.waitFor(host, "Episode 1\"");
        ListView chapters = page.findViewById(R.id.block_inner_list);
        chapters.getChildAt(0).findViewById(R.id.chapter_checkbox_download_status).performClick();
        page.findViewById(R.id.chapter_list_multidownload_item).findViewById(R.id.buttondownload).performClick();
        for (int waited = 0; waited < 10000 && PortalServer.lastReceived("batchDownloadChapter") == null; waited += 500) {
            host.run(500);
        }
        PortalServer.Received sent = PortalServer.lastReceived("batchDownloadChapter");
        assertEquals("2001", sent.param("bookId"));
        assertEquals("200101", sent.param("chapterId"));
        // A comic's chapter opens the comic reader.
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.comic.ComicReader", next.getComponent().getClassName());
        assertEquals("200102", next.getStringExtra("CHAPTER_ID_TAG"));
    }
}
