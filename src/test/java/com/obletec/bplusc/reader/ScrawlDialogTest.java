package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Dialog;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the store's first-use overlay shows on the first visit of this version only. */
@RunWith(RobolectricTestRunner.class)
public class ScrawlDialogTest {
    private static final String OVERLAY = "com.obletec.bplusc.reader.ScrawlDialog";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(OVERLAY) && AppHost.inBuild("com.obletec.bplusc.reader.ui.mainscreen.MainScreen"));
        host = new AppHost();
    }

    /** The overlay on top, closed as the user closes it; null when none shows. */
    private Dialog closeOverlay() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || !d.getClass().getName().equals(OVERLAY)) {
            return null;
        }
        d.dismiss();
        host.run(200);
        return d;
    }

    @Test
    public void shelfAndStoreOverlaysShowOnce() {
        host.startToShelf();
        Dialog shelf = closeOverlay();
        host.tap("title_online_book_store_btn");
        host.run(2000);
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.MainScreen", host.top().getClass().getName());
        Dialog store = closeOverlay();
        assertTrue(store != null);
        assertNotSame(shelf, store);

        host.tap("top_title_bookshelf_button");
        host.tap("title_online_book_store_btn");
        host.run(2000);
        assertSame(store, ShadowDialog.getLatestDialog());
    }
}
