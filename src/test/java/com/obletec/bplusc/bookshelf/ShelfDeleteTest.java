package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: a long press shows the book's details, whose delete, once confirmed, clears the shelf. */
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
        host.run(1000);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("select _id from download where content_name = ?", new String[] { "Welcome" })) {
            assertFalse(row.moveToFirst());
        }
    }
}
