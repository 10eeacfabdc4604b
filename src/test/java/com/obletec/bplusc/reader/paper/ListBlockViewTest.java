package com.obletec.bplusc.reader.paper;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static com.obletec.bplusc.reader.MediaShelf.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the product-list block of a store page; a row opens the paper book's detail. */
@RunWith(RobolectricTestRunner.class)
public class ListBlockViewTest {
    private static final String BLOCK = "com.obletec.bplusc.reader.paper.ListBlockView";

    @Test
    public void rowsShowTheBooksAndOneOpensItsDetail() throws Exception {
        assumeTrue(AppHost.inBuild(BLOCK));
        Activity page = Robolectric.setupActivity(Activity.class);
        ArrayList items = new ArrayList();
        Object book = Class.forName("com.obletec.bplusc.view.ItemInfo").getConstructor().newInstance();
        set(book, "authorName", "Atlas of Rivers");
        set(book, "bookId", "p7");
        set(book, "status", "39.5");
        items.add(book);
        // as BlockBuilder builds it for a store page's paper-book block
        Object block = Class.forName(BLOCK).getConstructor(Context.class, String.class, boolean.class,
                ArrayList.class, String.class, int.class).newInstance(page, "Paper books", false, items, "5", 1);
        page.setContentView((View) block.getClass().getMethod("getContentLayout").invoke(block));
        ListView list = (ListView) get(block, "listView");
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        View row = list.getChildAt(0);
        assertEquals("Atlas of Rivers", ((TextView) row.findViewById(
                page.getResources().getIdentifier("shopping_block_item_label", "id", page.getPackageName()))).getText());

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", detail.getComponent().getClassName());
        assertEquals("p7", detail.getStringExtra("CONTENT_ID_TAG"));
    }
}
