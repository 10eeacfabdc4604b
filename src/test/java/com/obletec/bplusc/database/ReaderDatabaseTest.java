package com.obletec.bplusc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.obletec.bplusc.AppHost;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.CatalogEntry;
import com.obletec.bplusc.database.entity.DownloadTask;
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
    public void aGuestCartIsStoredInTheDatabaseAndHoldsAtMostThreeBooks() {
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        for (String id : new String[] { "9101", "9102", "9103" }) {
            new CartItem(id).updateInCart();
        }
        Activity page = host.open(new Intent(host.app, PhysicalBookAbstract.class).putExtra("CONTENT_ID_TAG", "9001"));
        host.run(5000);
        page.findViewById(R.id.bookabstract_addtocart_button).performClick();
        assertEquals(page.getString(R.string.guest_add_to_cart_fail), ShadowToast.getTextOfLatestToast());
        Cursor rows = new DatabaseHelper(host.app).getReadableDatabase().rawQuery("select contentId from shoppingcart", null);
        assertEquals(3, rows.getCount());
        rows.close();
    }
}
