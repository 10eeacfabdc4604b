package com.obletec.bplusc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.AppHost;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.CatalogEntry;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void aRecentReadKeepsItsNamesWhenItIsSavedAgain() {
        new AppHost();
        SystemBookmarkDao recent = SystemBookmarkDao.getInstance(RuntimeEnvironment.getApplication());
        // the reader saves the book at each stop, so the second save updates the first
        recent.saveBookmark("b7", "Ender's Game", 1, "ch1", "The Giant's Drink", null, null, 1, "5%");
        recent.saveBookmark("b7", "Ender's Game", 1, "ch1", "The Giant's Drink", null, null, 2, "6%");
        ItemWithDetail kept = (ItemWithDetail) recent.getBookshelfBookmarks().getItem(0);
        assertEquals("Ender's Game", kept.contentName);
        assertEquals("The Giant's Drink", kept.detail.chapterName);
    }

    @Test
    public void anOldDatabaseIsUpgradedAndItsBookKeepsItsVolume() {
        Application app = RuntimeEnvironment.getApplication();
        // reader.db of version 17: volumes still in the download table, later columns missing
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("reader.db"), null);
        old.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY, name TEXT, type TEXT, size INTEGER, uri TEXT,"
                + " content_id TEXT, content_name TEXT, download_time LONG, path TEXT, send_url TEXT,"
                + " download_size INTEGER, image_path TEXT, charge_mode TEXT, content_type TEXT, chapter_id TEXT,"
                + " speed TEXT, image_uri TEXT, chapter_name TEXT, page INTEGER, desc TEXT, initial TEXT,"
                + " fascicle_id TEXT, fascicle_name TEXT)");
        old.execSQL("INSERT INTO download (name, type, content_id, path, page, fascicle_id, fascicle_name)"
                + " VALUES ('Old Journey', 3, 'c9', '/books/f9.meb', 0, 'f9', 'Volume 1')");
        old.setVersion(17);
        old.close();
        new AppHost();

        DownloadTask kept = new DownloadDatabase(app).queryDownloadWithFascicles("c9");
        assertEquals("Old Journey", kept.name);
        assertEquals("Volume 1", ((BookDownloadTask) kept.chapters.get(0)).backupUrl);
        assertEquals("/books/f9.meb", ((BookDownloadTask) kept.chapters.get(0)).encryptKey);
    }

    @Test
    public void theStartSignInRenewsTheCachedCatalogsAndAGuestCartHoldsAtMostThreeBooks() {
        AppHost host = new AppHost();
        ContentValues channel = new ContentValues();
        channel.put("name", "Old channel");
        host.app.getContentResolver().insert(ChannelContract.CHANNEL_URI, channel);
        host.launch();
        Cursor catalogs = null;
        for (int i = 0; i < 40 && (catalogs == null || catalogs.getCount() == 0); i++) {
            host.run(250);
            catalogs = host.app.getContentResolver().query(CatalogContract.CATALOG_URI, new String[] { "name" },
                    "id=?", new String[] { "101" }, null);
        }
        assertTrue(catalogs.moveToFirst());
        assertEquals("Featured", catalogs.getString(0));
        catalogs.close();
        Cursor channels = host.app.getContentResolver().query(ChannelContract.CHANNEL_URI, null, null, null, null);
        assertEquals(0, channels.getCount());
        channels.close();

        for (String id : new String[] { "9101", "9102", "9103" }) {
            new CartItem(id).updateInCart();
        }
        Activity page = host.open(new Intent(host.app, PhysicalBookAbstract.class).putExtra("CONTENT_ID_TAG", "9001"));
        for (int i = 0; i < 40 && (page.findViewById(R.id.bookabstract_addtocart_button) == null
                || !page.findViewById(R.id.bookabstract_addtocart_button).isShown()); i++) {
            host.run(250);
        }
        page.findViewById(R.id.bookabstract_addtocart_button).performClick();
        assertEquals(page.getString(R.string.guest_add_to_cart_fail), ShadowToast.getTextOfLatestToast());
        Cursor rows = new DatabaseHelper(host.app).getReadableDatabase().rawQuery("select contentId from shoppingcart", null);
        assertEquals(3, rows.getCount());
        rows.close();
    }
}
