package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 6 and 11: the shelf's grid, its side channel menu, Back and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    private AppHost host;

    @Before
    public void startToShelf() {
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    public void tappingThePresetComicOpensItsChapterList() {
        GridView grid = (GridView) host.view("local_gridview");
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertEquals("com.obletec.bplusc.fasciclemanagement.FascicleActivity", host.nextStarted());
    }

    @Test
    public void sideMenuSettingOpensTheSettings() {
        host.view("channel_navigation_item_setting_imageview").performClick();
        assertEquals("com.obletec.bplusc.settings.SettingCustomer", host.nextStarted());
    }

    @Test
    public void quitInTheExitDialogClosesTheApp() {
        android.app.Activity shelf = host.top();
        host.back();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.top().getClass().getName());
        host.tap("quit");
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void backOnTheShelfAsksBeforeQuitting() {
        host.back();
        assertEquals("com.obletec.bplusc.reader.ui.ShowQuitAlert", host.lastStarted());
    }
}
