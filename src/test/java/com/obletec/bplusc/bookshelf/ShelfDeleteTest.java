package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A long press shows the book's details, whose delete, once confirmed, clears the shelf; so does edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDeleteTest {
    @Test
    public void longPressDetailsDeleteTheConfirmedBook() {
        AppHost host = new AppHost();
        host.startToShelf();
        GridView grid = (GridView) host.view("local_gridview");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        host.run(300);

        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Welcome", ((TextView) details.findViewById(host.id("book_name"))).getText().toString());
        details.findViewById(host.id("delete")).performClick();
        host.run(300);
        ShadowDialog.getLatestDialog().findViewById(host.id("button_ok")).performClick();
        assertFalse(storedAfterWait(host));
    }

    @Test
    public void longPressShowsTheDetailsOfABookWhoseNameClosesABracketBeforeOpeningOne() {
        AppHost host = new AppHost();
        DownloadTask book = new DownloadTask();
        book.contentId = "1002";
        book.name = book.contentName = "Part 1) Basics (draft";
        book.contentType = "1";
        book.type = DownloadState.DOWNLOAD_FINISH.ordinal();
        new DownloadDatabase(host.app).insertDownload(book);
        host.startToShelf();
        GridView grid = (GridView) host.view("local_gridview");
        int cell = 1;
        while (!"1002".equals(((DownloadTask) grid.getAdapter().getItem(cell)).contentId)) {
            cell++;
        }
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        host.run(300);

        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Part 1) Basics (draft", ((TextView) details.findViewById(host.id("book_name"))).getText().toString());
    }

    @Test
    public void editModeDeletesTheTickedBook() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.view("btn_del").performClick();
        host.run(300);
        GridView grid = (GridView) host.view("local_gridview");
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        host.tap("local_delete_button");
        ShadowDialog.getLatestDialog().findViewById(host.id("button_ok")).performClick();

        assertFalse(storedAfterWait(host));
        assertFalse(host.screen(), host.screen().contains("\"Welcome\""));
    }

    /** Whether the preset book is still stored, once the deletion's worker has had its time. */
    private static boolean storedAfterWait(AppHost host) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        boolean stored = true;
        for (int i = 0; i < 20 && stored; i++) {
            host.run(200);
            try (Cursor row = db.rawQuery("select _id from download where content_name = ?", new String[] { "Welcome" })) {
                stored = row.moveToFirst();
            }
        }
        return stored;
    }
}
