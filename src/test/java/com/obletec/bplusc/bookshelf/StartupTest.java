package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher and shows the shelf. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void launcherSignsInSilentlyAndShowsTheShelfWithThePresetBook() {
        AppHost host = new AppHost();
        // The first start of a version shows the new-function guide, left by paging past its end.
        host.startToShelf();
        assertEquals("com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity", host.started.get(0)
                .getComponent().getClassName());

        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", host.top().getClass().getName());
        assertEquals("Bookshelf", host.text("title_book_shelf"));
        assertTrue(host.view("local_gridview").isShown());
        assertTrue(host.services().contains("com.obletec.bplusc.httpservice.service.DownloadContentService"));
        host.until(() -> portal.PortalServer.lastReceived("authenticate4") != null);
        assertNotNull("silent sign-in", portal.PortalServer.lastReceived("authenticate4"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("select content_name, content_type from download where send_url = ?",
                new String[] { "preset" })) {
            assertTrue(row.moveToFirst());
            assertEquals("Welcome", row.getString(0));
            assertEquals("2", row.getString(1));
        }
    }

    @Test
    public void aPresetBookThatCannotBeWrittenIsNotPutOnTheShelf() throws Exception {
        // a folder of that name stands where the preset comic's file goes, so its copy fails
        java.io.File blocked = new java.io.File("/data/data/com.renvilia.reader.qljx/Reader_qljx/Books/welcome.dmh");
        blocked.delete();
        blocked.mkdirs();
        java.io.File inside = new java.io.File(blocked, "kept");
        inside.createNewFile();
        try {
            AppHost host = new AppHost();
            host.startToShelf();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try (Cursor row = db.rawQuery("select _id from download where send_url = ?", new String[] { "preset" })) {
                assertFalse(row.moveToFirst());
            }
        } finally {
            inside.delete();
            blocked.delete();
        }
    }
}
