package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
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

import portal.PortalServer;

/** Job 3: the book reader's drawer lists the open book's chapters and switches to its bookmarks. */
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

    @Test
    public void drawerListsTheChaptersAndShowsTheBookmarksTab() throws Exception {
        Object reader = host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CHAPTER_ID_TAG", "100101").putExtra("BOOKNAME_TAG", "The River Town"));
        host.run(2000);
        // the drawer slid open, as a swipe ends
        ((ScrollLayout) get(reader, "mDrawerLayout")).scrollToMax();
        for (int i = 0; i < 10 && PortalServer.lastReceived("getChapterList") == null; i++) {
            host.run(500);
        }
        assertEquals("1001", PortalServer.lastReceived("getChapterList").param("contentId"));
        host.run(1000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Chapter 2 The Market"));

        host.tap("bookmark");
        assertEquals(View.VISIBLE, host.view("bookmark_layout").getVisibility());
        assertEquals(View.GONE, host.view("book_main_page_layout").getVisibility());
    }
}
