package com.obletec.bplusc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.CatalogEntry;
import com.obletec.bplusc.database.entity.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderDatabaseTest {

    @Test
    public void downloadsRecentReadsAndCatalogsAreStoredAndServedToTheirReaders() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadDatabase downloads = new DownloadDatabase(app);
        DownloadTask book = new DownloadTask();
        book.name = "Journey";
        book.contentId = "c1";
        book.chapterId = "ch1";
        book.type = 3;
        BookDownloadTask volume = new BookDownloadTask();
        volume.cdnUrl = "f1";
        volume.subId = "http://dl/f1.meb";
        book.chapters.add(volume);
        downloads.insertDownloadWithFascicles(book);

        DownloadTask stored = downloads.queryDownloadWithFascicles("c1");
        assertEquals("Journey", stored.name);
        assertEquals("f1", ((BookDownloadTask) stored.chapters.get(0)).cdnUrl);

        Cursor served = app.getContentResolver().query(DownloadContract.DOWNLOAD_URI, new String[] { "name" },
                "content_id=?", new String[] { "c1" }, null);
        assertTrue(served.moveToFirst());
        assertEquals("Journey", served.getString(0));
        served.close();

        SystemBookmarkDao recent = SystemBookmarkDao.getInstance(app);
        for (int i = 1; i <= 6; i++) {
            recent.saveBookmark("b" + i, "Book " + i, 1, "ch", "Chapter", null, null, i, "10%");
        }
        assertEquals(5, recent.getBookshelfBookmarks().getItemCount());

        CatalogEntry catalog = new CatalogEntry();
        catalog.id = "7";
        catalog.name = "Novels";
        catalog.parentId = "1";
        catalog.url = "<![CDATA[novels.jsp]]>";
        List<CatalogEntry> catalogs = new ArrayList<CatalogEntry>();
        catalogs.add(catalog);
        assertTrue(CatalogDAO.getInstance(app).insertCatalogs(catalogs));
        Cursor children = app.getContentResolver().query(CatalogContract.CATALOG_URI, new String[] { "name", "url" },
                "parent=?", new String[] { "1" }, null);
        assertTrue(children.moveToFirst());
        assertEquals("Novels", children.getString(0));
        assertEquals("novels.jsp", children.getString(1));
        children.close();
    }
}
