package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product-list block of a store page; a row opens the paper book's detail. */
@RunWith(RobolectricTestRunner.class)
public class ListBlockViewTest {
    private static final String BLOCK = "com.obletec.bplusc.reader.paper.ListBlockView";

    @Test
    public void rowsShowTheBooksAndOneOpensItsDetail() throws Exception {
        assumeTrue(AppHost.inBuild(BLOCK));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        // a store page whose block lists paper books
        host.top().startActivity(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.block.RankOtherPage")
                .putExtra("catalogID", "104").putExtra("catalogName", "Listen"));
        Activity page = host.run(3000);
        // the block's row shows the first paper book's name
        ArrayList<View> found = new ArrayList<View>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            host.run(200);
            page.getWindow().getDecorView().findViewsWithText(found, "The River Town (paper)", View.FIND_VIEWS_WITH_TEXT);
        }
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        assertEquals(host.id("shopping_block_item_label"), found.get(0).getId());
        assertTrue(list.getAdapter().getClass().getName().startsWith("com.obletec.bplusc.reader.paper."));

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", detail.getComponent().getClassName());
        assertEquals("9001", detail.getStringExtra("CONTENT_ID_TAG"));
    }
}
