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

import portal.PortalServer;

/** Job 2: a book's online chapter list, from the portal, a page at a time; a chapter opens its reader. */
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
    public void listsTheChaptersAndOpensOne() {
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("BOOK_NAME_TAG", "The River Town").putExtra("CONTENT_TYPE_TAG", "1"));
        host.run(1500);
        PortalServer.Received list = PortalServer.lastReceived("getChapterList");
        assertEquals("1001", list.param("contentId"));
        assertEquals("1", list.param("start"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Chapter 1 The Ferry") && screen.contains("Chapter 3 The Flood"));

        ListView chapters = (ListView) host.view("block_inner_list");
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Intent reader = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.book.BookReader", reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("CONTENT_ID_TAG"));
    }
}
