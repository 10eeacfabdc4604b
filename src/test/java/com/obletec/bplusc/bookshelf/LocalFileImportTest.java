package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.entity.DownloadTask;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Scan and browse the storage card, import its books onto the shelf and open one. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileImportTest {
    private AppHost host;

    @Test
    public void scannedBookIsImportedToTheShelfAndOpensFromItsFolderAndTheShelf() throws Exception {
        File book = openImportWithABookOnTheCard();
        assertEquals("com.obletec.bplusc.bookshelf.LocalFileActivity", host.top().getClass().getName());

        // a scan of the card finds the book in its folder
        ListView files = (ListView) host.view("local_file_list");
        host.tap("button_scan");
        for (int i = 0; i < 20 && position(files, "river") < 0; i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("#item_file_name \"river"));
        // its row offers the import by a word
        assertEquals(host.app.getString(com.renvilia.reader.qljx.R.string.local_file_import), host.text("item_file_import"));

        host.tap("button_import_all");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        boolean stored = false;
        for (int i = 0; i < 20 && !stored; i++) {
            host.run(200);
            try (Cursor row = db.rawQuery("select path from download where path = ?", new String[] { book.getPath() })) {
                stored = row.moveToFirst();
            }
        }
        assertTrue(stored);

        // back to the folders: the card's folder opens to list its book, and a tap opens it in the local reader
        host.tap("button_scan");
        files.performItemClick(null, position(files, "Novels"), 0);
        host.run(300);
        files.performItemClick(null, position(files, "river"), 0);
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.localbook.LocalBookReader", open.getComponent().getClassName());
        assertEquals(book.getPath(), open.getStringExtra("filePath"));

        // on the shelf, the imported book opens in the local reader too
        host.tap("button_back");
        GridView grid = (GridView) host.view("local_gridview");
        int cell = 1;
        while (!"txt".equals(((DownloadTask) grid.getAdapter().getItem(cell)).contentType)) {
            cell++;
        }
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        assertEquals("com.obletec.bplusc.reader.localbook.LocalBookReader", host.nextStarted());
    }

    @Test
    public void backFromABookOpenedInAFolderStillOffersTheWayUp() throws Exception {
        openImportWithABookOnTheCard();
        ListView files = (ListView) host.view("local_file_list");
        files.performItemClick(null, position(files, "Novels"), 0);
        host.run(300);
        assertEquals(android.view.View.VISIBLE, host.view("button_prev_directory").getVisibility());

        files.performItemClick(null, position(files, "river"), 0);
        host.run(1000);
        assertEquals("com.obletec.bplusc.reader.localbook.LocalBookReader", host.top().getClass().getName());
        for (int i = 0; i < 3 && !host.top().getClass().getName().endsWith("LocalFileActivity"); i++) {
            host.back();
        }
        assertEquals("com.obletec.bplusc.bookshelf.LocalFileActivity", host.top().getClass().getName());
        assertEquals(android.view.View.VISIBLE, host.view("button_prev_directory").getVisibility());
        host.tap("button_prev_directory");
        assertTrue(host.screen(), host.screen().contains("#item_file_name \"Novels"));

        // quitting the app forgets the folder it keeps for the next open
        host.tap("button_back");
        host.back();
        host.tap("quit");
    }

    /** Puts a book into a folder of the mounted storage card, then opens the import screen from the shelf. */
    private File openImportWithABookOnTheCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File book = new File(Environment.getExternalStorageDirectory(), "Novels/river.txt");
        book.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(book)) {
            w.write("Chapter 1\nThe river ran quietly past the town.\n");
        }
        host = new AppHost();
        host.startToShelf();
        host.tap("btn_import");
        return book;
    }

    /** The row of the list whose file name starts with the given text, or -1. */
    private static int position(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((LocalFileItem) files.getAdapter().getItem(i)).getName().startsWith(name)) {
                return i;
            }
        }
        return -1;
    }
}
