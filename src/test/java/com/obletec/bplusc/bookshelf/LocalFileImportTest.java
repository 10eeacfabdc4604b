package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obletec.bplusc.AppHost;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 3: import the books found on the storage card onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileImportTest {
    @Test
    public void importAllPutsTheCardsTextBookOnTheShelf() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File book = new File(Environment.getExternalStorageDirectory(), "river.txt");
        book.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(book)) {
            w.write("Chapter 1\nThe river ran quietly past the town.\n");
        }
        AppHost host = new AppHost();
        host.startToShelf();
        host.tap("btn_import");
        assertEquals("com.obletec.bplusc.bookshelf.LocalFileActivity", host.top().getClass().getName());

        host.tap("button_import_all");
        host.run(1000);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("select path from download where path = ?",
                new String[] { book.getPath() })) {
            assertTrue(row.moveToFirst());
        }
    }
}
