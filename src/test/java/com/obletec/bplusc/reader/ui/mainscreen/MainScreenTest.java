package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A store channel from the side menu, its home, rank, cart and order pages, its title (the weather on channel 6), and back to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppHost host;

    @Before
    public void startToShelf() {
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    public void paperBookChannelShowsItsNativeHomeAndRanksSearchesNativelyAndTheShelfButtonGoesBack() {
        host.tap("channel_navigation_item_physical_layout");
        // the home's blocks come from the portal
        for (int i = 0; i < 20 && (host.view("book_main_page_layout") == null
                || ((ViewGroup) host.view("book_main_page_layout")).getChildCount() == 0); i++) {
            host.run(300);
        }
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.MainScreen", host.top().getClass().getName());
        assertEquals("Paper books - Featured", host.text("top_title_normal_mode_name_textview"));
        // The paper-book channel's home is native: blocks built from the portal's catalog.
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.BookMainPage",
                ((ViewGroup) host.view("content_view")).getChildAt(0).getClass().getName());
        assertTrue(((ViewGroup) host.view("book_main_page_layout")).getChildCount() > 0);
        for (int waited = 0; waited < 6000 && !host.screen().contains("\"The River Town (paper)\""); waited += 500) {
            host.run(500);
        }
        // its gallery and list hold the paper books; a row opens the paper book's page
        assertTrue(host.screen(), host.screen().contains("\"Paper picks\"") && host.screen().contains("\"New in paper\""));
        android.widget.ListView list = (android.widget.ListView) host.view("block_inner_list");
        // each row shows the book's list price and its lowest price with the discount, as its page does
        android.content.Context app = host.app;
        String yuan = app.getString(com.renvilia.reader.qljx.R.string.dollar_msg);
        String[][] prices = { { "32.00", "27.20", "85" }, { "45.00", "45.00", "100" } };
        for (int row = 0; row < 2; row++) {
            android.view.View item = list.getAdapter().getView(row, null, list);
            assertEquals(prices[row][0] + yuan, ((android.widget.TextView) item
                    .findViewById(com.renvilia.reader.qljx.R.id.shopping_block_item_original_cost)).getText().toString());
            assertEquals(prices[row][1] + yuan + app.getString(com.renvilia.reader.qljx.R.string.brackets_left)
                    + prices[row][2] + app.getString(com.renvilia.reader.qljx.R.string.brackets_right),
                    ((android.widget.TextView) item.findViewById(
                            com.renvilia.reader.qljx.R.id.shopping_block_item_minimum_selling_price)).getText().toString());
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        android.content.Intent detail = org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", detail.getComponent().getClassName());
        assertEquals("9001", detail.getStringExtra("CONTENT_ID_TAG"));

        // Its Categories tab shows the categories the portal lists under the channel's catalog.
        host.view("bottom_navigation_view").findViewWithTag("TAB_TAG_CLASSIFICATION").performClick();
        for (int i = 0; i < 20 && !host.screen().contains("\"Home and garden\""); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("\"Novels\"") && host.screen().contains("\"Home and garden\""));

        // Its bottom rank tab swaps in the native rank page.
        host.view("bottom_navigation_view").findViewWithTag("TAB_TAG_RANK").performClick();
        host.run(1000);
        assertEquals("com.obletec.bplusc.reader.physicalbook.rank.RankMainView",
                ((ViewGroup) host.view("content_view")).getChildAt(0).getClass().getName());

        // The cart tab shows the cart, with top tabs for the cart and the orders; the orders ask for a sign-in.
        host.view("bottom_navigation_view").findViewWithTag("TAB_TAG_SHOPPINGCART").performClick();
        host.run(1000);
        assertEquals("com.obletec.bplusc.reader.physicalbook.ShoppingCartView", page());
        host.view("top_navigation_view").findViewWithTag("TAB_TAG_MYORDER").performClick();
        signIn();
        assertEquals("com.obletec.bplusc.reader.physicalbook.BookOrderTradingView", page());
        for (int i = 0; i < 20 && portal.PortalServer.lastReceived("getBookOrder") == null; i++) {
            host.run(300);
        }
        assertNotNull(portal.PortalServer.lastReceived("getBookOrder"));

        // Search on the paper-book channel is the native search (the channel name the title keeps).
        host.view("top_title_search_button").performClick();
        assertEquals("com.obletec.bplusc.reader.ui.block.SearchMainActivity", host.nextStarted());

        host.tap("top_title_bookshelf_button");
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", host.top().getClass().getName());
    }

    @Test
    public void newspaperChannelShowsTheWeatherInTheTitleBar() {
        host.tap("channel_navigation_item_paper_layout");
        // the newspaper welcome page closes on a touch
        host.until(() -> host.top().getClass().getName().endsWith("PaperWelcomeActivity"));
        long t = android.os.SystemClock.uptimeMillis();
        host.top().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the weather comes from the portal's site
        for (int i = 0; i < 20 && !"Riverside".equals(host.text("top_title_weather_mode_description_area")); i++) {
            host.run(300);
        }
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.MainScreen", host.top().getClass().getName());
        assertEquals("Riverside", host.text("top_title_weather_mode_description_area"));
        assertEquals("Sunny 18-25C", host.text("top_title_weather_mode_description_info"));
        host.view("top_title_weather_mode_image").performClick();
        assertEquals("com.obletec.bplusc.web.CommonWebPage", host.nextStarted());
    }

    @Test
    public void newspaperWelcomeKeepsThePortalsNewspapersForItsNextShowing() {
        host.tap("channel_navigation_item_paper_layout");
        // the welcome info is stored once its pictures are downloaded
        android.database.sqlite.SQLiteDatabase db = new com.obletec.bplusc.database.DatabaseHelper(host.app)
                .getReadableDatabase();
        host.until(() -> android.database.DatabaseUtils.queryNumEntries(db, "paperwelcome") > 0);
        host.open(new android.content.Intent(host.app, com.obletec.bplusc.httpservice.block.PaperWelcomeActivity.class));
        assertTrue(host.screen(), host.screen().contains("\"City Daily\""));
    }

    @Test
    public void paperBookMenuRecommendSignsInAndSendsTheServiceToTheTypedNumber() {
        host.tap("channel_navigation_item_physical_layout");
        host.run(2000);
        host.top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_MENU));
        host.run(300);
        BookMainPage page = (BookMainPage) ((ViewGroup) host.view("content_view")).getChildAt(0);
        page.menuPopup.findViewWithTag(2).performClick();
        host.run(1000);
        signIn();

        assertEquals("com.obletec.bplusc.reader.RecommendBook", host.top().getClass().getName());
        ((android.widget.EditText) host.view("recommend_numbers")).setText("13900000002");
        host.tap("recommend_send");
        for (int i = 0; i < 20 && portal.PortalServer.lastReceived("recommendedService") == null; i++) {
            host.run(300);
        }
        host.run(300);
        assertEquals("13900000002", portal.PortalServer.lastReceived("recommendedService").param("msisdn"));
        assertEquals(host.app.getString(com.renvilia.reader.qljx.R.string.recommend_sent),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Signs in on the sign-in page the store opened, as a user does. */
    private void signIn() {
        for (int i = 0; i < 20 && host.view("wlan_login_account") == null; i++) {
            host.run(300);
        }
        ((android.widget.EditText) host.view("wlan_login_account")).setText("reader01");
        ((android.widget.EditText) host.view("wlan_login_password")).setText("secret7");
        host.tap("wlan_login_button");
        // the portal answers on another thread; the welcome reminder follows the sign-in
        for (int i = 0; i < 30 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");
    }

    /** The class of the page the store's content frame shows. */
    private String page() {
        return ((ViewGroup) host.view("content_view")).getChildAt(0).getClass().getName();
    }
}
