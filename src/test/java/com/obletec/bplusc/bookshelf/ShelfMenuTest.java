package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the shelf's menu key opens its menu, whose entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ShelfMenuTest {
    @Test
    public void menuKeyOpensTheMenuAndAboutOpensTheAboutPage() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        menuEntry(host, 38).performClick();
        assertEquals("com.obletec.bplusc.help.HelpAbout", host.nextStarted());
    }

    /** Opens the shelf's menu with the menu key and returns the entry of that item id. */
    private static View menuEntry(AppHost host, int itemId) throws Exception {
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        host.run(300);
        // The menu is a panel in its own window, held by the shelf.
        View shelf = find(host.top().getWindow().getDecorView(), "com.obletec.bplusc.bookshelf.LocalBookShelf");
        java.lang.reflect.Field menu = shelf.getClass().getDeclaredField("menuPopup");
        menu.setAccessible(true);
        return ((View) menu.get(shelf)).findViewWithTag(itemId);
    }

    private static View find(View view, String className) {
        if (view.getClass().getName().equals(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
