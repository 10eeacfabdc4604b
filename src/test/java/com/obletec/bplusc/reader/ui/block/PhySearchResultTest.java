package com.obletec.bplusc.reader.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * The search box, paper-book search results and the hot search page, against the portal
 * stand-in. App classes are reached by name, so this compiles while they are left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class PhySearchResultTest {
    static final String RESULTS = "com.obletec.bplusc.reader.ui.block.PhySearchResult";
    private AppHost host;

    @Before
    public void start() {
        assumeTrue(AppHost.inBuild(RESULTS));
        PortalServer.start();
        host = new AppHost();
        host.launch();
        host.run(3000); // past the shelf's start-up step (it may open the new-function guide)
    }

    private Activity search(String keyword) {
        host.top().startActivity(new Intent().setClassName(host.app, RESULTS).putExtra("KEYWORD", keyword)
                .putExtra("SEARCHTYPE", 6));
        return host.run(3000);
    }

    private String firstTitle(Activity page) {
        ListView list = page.findViewById(R.id.lv_physical_search_result);
        for (int waited = 0; waited < 6000 && list.getChildCount() == 0; waited += 500) {
            host.run(500);
        }
        return ((TextView) list.getChildAt(0).findViewById(R.id.shopping_block_item_label)).getText().toString();
    }

    @Test
    public void resultsListedAndARowOpensTheBook() {
        Activity page = search("River");
        assertEquals("3", PortalServer.lastReceived("searchPhysicalContent").param("searchType"));
        assertEquals("The River Town (paper)", firstTitle(page));
        ListView list = page.findViewById(R.id.lv_physical_search_result);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("CONTENT_ID_TAG"));
        // the row's lowest price is the one the book's page shows
        String rowPrice = ((TextView) list.getChildAt(0).findViewById(R.id.shopping_block_item_minimum_selling_price)).getText().toString();
        Activity book = host.open(next);
        TextView lowest = book.findViewById(R.id.bookabstract_book_lowestcost_info);
        for (int i = 0; i < 40 && (lowest == null || lowest.getText().length() == 0); i++) {
            host.run(250);
            lowest = book.findViewById(R.id.bookabstract_book_lowestcost_info);
        }
        assertEquals("27.20" + book.getString(R.string.bookabstract_cost_postfix2), lowest.getText().toString());
        assertEquals("27.20" + book.getString(R.string.dollar_msg) + "(85)", rowPrice);
    }

    @Test
    public void aPriceUnderOneYuanKeepsItsLeadingZero() {
        Activity page = search("Bookmark");
        assertEquals("Bookmark", firstTitle(page));
        ListView list = page.findViewById(R.id.lv_physical_search_result);
        String rowPrice = ((TextView) list.getChildAt(0).findViewById(R.id.shopping_block_item_minimum_selling_price)).getText().toString();
        assertEquals("0.80" + page.getString(R.string.dollar_msg) + "(100)", rowPrice);
    }

    @Test
    public void publishDateTabSortsAgainAndAProviderFilters() {
        Activity page = search("e");
        assertEquals("The River Town (paper)", firstTitle(page));
        page.findViewById(R.id.tv_tab_publish_time).performClick();
        for (int i = 0; i < 20 && "The River Town (paper)".equals(firstTitle(page)); i++) {
            host.run(500);
        }
        assertEquals("1", PortalServer.lastReceived("searchPhysicalContent").param("sortRuleID"));
        assertEquals("Garden Year", firstTitle(page));
        // The provider filter searches again with the picked provider.
        android.widget.Spinner cps = page.findViewById(R.id.spinner_first_cp);
        assertEquals("Book Mart", cps.getItemAtPosition(1).toString());
        cps.setSelection(1);
        for (int i = 0; i < 20 && "Garden Year".equals(firstTitle(page)); i++) {
            host.run(500);
        }
        assertEquals("cp2", PortalServer.lastReceived("searchPhysicalContent").param("cpID"));
        assertEquals("The River Town (paper)", firstTitle(page));
    }

    @Test
    public void aPullUpAtTheEndLoadsTheNextPageAndBackOnItsDialogKeepsTheList() {
        Activity page = search("Atlas");
        assertEquals("Atlas vol. 1", firstTitle(page));
        ListView list = page.findViewById(R.id.lv_physical_search_result);
        list.setSelection(list.getAdapter().getCount() - 1); // the end of the first 20
        host.run(500);
        pullUp(page);
        // Back on the loading dialog gives the page up: its late reply leaves the first 20 as they are
        android.view.View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        host.run(3000);
        assertEquals("Atlas vol. 1", title(list, 0));
        assertEquals("Atlas vol. 20", title(list, 19));
        // the sales tab sorts again: its reply is shown and closes the loading dialog
        page.findViewById(R.id.tv_tab_sell_volume).performClick();
        host.run(3000);
        assertEquals("3", PortalServer.lastReceived("searchPhysicalContent").param("sortRuleID"));
        assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        list.setSelection(list.getAdapter().getCount() - 1);
        host.run(500);
        pullUp(page);
        for (int waited = 0; waited < 10000 && !"Atlas vol. 21".equals(title(list, 20)); waited += 500) {
            host.run(500);
        }
        assertEquals("21", PortalServer.lastReceived("searchPhysicalContent").param("start"));
        assertEquals("Atlas vol. 21", title(list, 20));
    }

    private static void pullUp(Activity page) {
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static String title(ListView list, int row) {
        android.view.View item = list.getAdapter().getView(row, null, list);
        TextView label = item.findViewById(R.id.shopping_block_item_label);
        return label == null ? null : label.getText().toString();
    }

    @Test
    public void aCategorySearchesAgainInIt() {
        Activity page = search("e");
        assertEquals("The River Town (paper)", firstTitle(page));
        android.widget.Spinner categories = page.findViewById(R.id.spinner_first_catalog);
        assertEquals("Home and garden", categories.getItemAtPosition(2).toString());
        categories.setSelection(2);
        for (int i = 0; i < 20 && "The River Town (paper)".equals(firstTitle(page)); i++) {
            host.run(500);
        }
        assertEquals("c2", PortalServer.lastReceived("searchPhysicalContent").param("catID"));
        assertEquals("Garden Year", firstTitle(page));
    }

    @Test
    public void searchBoxSubmitsItsKeywordAndFilterAndRefusesAnEmptyOne() {
        Activity page = search("River");
        EditText box = page.findViewById(R.id.key_word);
        box.setText("  ");
        page.findViewById(R.id.search).performClick();
        assertEquals(page.getString(R.string.search_block_edit_box_blank), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        box.setText("Garden");
        page.findViewById(R.id.author_class_view_layout).performClick(); // the author filter
        page.findViewById(R.id.search).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RESULTS, next.getComponent().getClassName());
        assertEquals("Garden", next.getStringExtra("KEYWORD"));
        assertEquals(2, next.getIntExtra("SEARCHTYPE", 0));
    }

    @Test
    public void hotSearchShowsHotWordsAndATapSearches() {
        host.top().startActivity(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.block.SearchMainActivity")
                .putExtra("CHANNEL_NAVIGATION_VIEW", "Paper books"));
        Activity hot = host.run(3000);
        TextView word = hot.findViewById(R.id.animation_01);
        for (int waited = 0; waited < 10000 && word.getText().length() == 0; waited += 500) {
            host.run(500);
        }
        assertTrue(PortalServer.lastReceived("getHotSearchInfo") != null);
        // the hot word "garden" (shown shortened) searches for itself and finds the book of that name
        for (int i = 1; !word.getText().toString().startsWith("garde"); i++) {
            word = hot.findViewById(host.id(String.format("animation_%02d", i)));
        }
        word.performClick();
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(RESULTS, next.getComponent().getClassName());
        assertEquals("garden", next.getStringExtra("KEYWORD"));
        assertEquals("Garden Year", firstTitle(host.open(next)));
    }
}
