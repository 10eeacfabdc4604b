package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Dialog;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first-use overlays of the store and the book reader show once each, and again for a new version. */
@RunWith(RobolectricTestRunner.class)
public class ScrawlDialogTest {
    private static final String OVERLAY = "com.obletec.bplusc.reader.ScrawlDialog";
    private static final String STORE = "com.obletec.bplusc.reader.ui.mainscreen.MainScreen";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(OVERLAY) && AppHost.inBuild("com.obletec.bplusc.reader.ui.mainscreen.MainScreen"));
        host = new AppHost();
    }

    /** The overlay on top (waited for a while), closed as the user closes it; null when none shows. */
    private Dialog closeOverlay() {
        for (int i = 0; i < 6 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass().getName().equals(OVERLAY)); i++) {
            host.run(300);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || !d.getClass().getName().equals(OVERLAY)) {
            return null;
        }
        d.dismiss();
        host.run(200);
        return d;
    }

    /** Opens the store from the shelf's button. */
    private void toStore() {
        host.tap("title_online_book_store_btn");
        for (int i = 0; i < 10 && !host.top().getClass().getName().equals(STORE); i++) {
            host.run(300);
        }
        assertEquals(STORE, host.top().getClass().getName());
    }

    /** Opens a book in the book reader and closes its overlay, if one shows. */
    private Dialog openBook() {
        host.open(new android.content.Intent().setClassName(host.app, "com.obletec.bplusc.reader.book.BookReader")
                .putExtra("CONTENT_ID_TAG", "1001").putExtra("CHAPTER_ID_TAG", "100101"));
        return closeOverlay();
    }

    @Test
    public void overlaysShowOncePerScreenAndVersion() {
        host.startToShelf();
        toStore();
        Dialog store = closeOverlay();
        assertTrue(store != null);
        host.tap("top_title_bookshelf_button");
        toStore();
        assertTrue(closeOverlay() == null);

        // the book reader has its own, once
        Dialog book = openBook();
        assertTrue(book != null && book != store);
        assertTrue(openBook() == null);

        // a new version of the app: the store's stored stamp is the last version's
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                host.app.getDatabasePath("reader.db").getPath(), null, 0);
        db.execSQL("update scrawlcount set client_version='0.1'");
        db.close();
        host.open(new android.content.Intent().setClassName(host.app, STORE));
        assertTrue(closeOverlay() != null);
    }
}
