package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shelf's search finds a book by its name. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
    @Test
    public void searchFromThePullDownToolbarFindsThePresetComic() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.view("btn_search").performClick();
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(host.id("keyword_text"))).setText("Welc");
        popup.getContentView().findViewById(host.id("search_button")).performClick();
        host.run(1000);

        assertEquals("com.obletec.bplusc.bookshelf.LocalSearchActivity", host.top().getClass().getName());
        assertEquals("keyword", "Welc", host.top().getIntent().getStringExtra("keyword"));
        assertEquals(1, countBooks((GridView) host.view("offline_gridview")));
    }

    private static int countBooks(GridView grid) {
        int books = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            books += ((com.obletec.bplusc.database.entity.DownloadTask) grid.getAdapter().getItem(i)).fromDatabase ? 1 : 0;
        }
        return books;
    }
}
