package com.obletec.bplusc.reader.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Store pages built by BlockBuilder from getCatalogInfo (RankOtherPage, the month detail) with their
 * advert and reserve blocks, against the portal stand-in. App classes are reached by name, so this
 * compiles while the pages are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class RankOtherPageTest {
    static final String PKG = "com.obletec.bplusc.reader.ui.block.";
    private AppHost host;

    @Before
    public void start() {
        assumeTrue(AppHost.inBuild(PKG + "RankOtherPage"));
        PortalServer.start();
        host = new AppHost();
        host.launch();
        host.run(3000); // past the shelf's start-up step (it may open the new-function guide)
    }

    private Activity open(String screen, String... extras) {
        Intent intent = new Intent().setClassName(host.app, PKG + screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        host.top().startActivity(intent);
        return host.run(3000);
    }

    /** Runs the app until the screen shows the text (the portal answers on other threads). */
    static String waitFor(AppHost host, String text) {
        for (int waited = 0; waited < 10000 && !host.screen().contains(text); waited += 500) {
            host.run(500);
        }
        return host.screen();
    }

    static Object call(String cls, String method, Object arg) throws Exception {
        return arg == null ? Class.forName(cls).getMethod(method).invoke(null)
                : Class.forName(cls).getMethod(method, arg.getClass()).invoke(null, arg);
    }

    @Test
    public void catalogueBlocksAreShownAndATapOpensTheBook() {
        for (java.io.File cached : new java.io.File(com.obletec.bplusc.util.StorageUtils.getImagesDir()).listFiles()) {
            cached.delete(); // covers cached by an earlier test are not fetched again
        }
        Activity page = open("RankOtherPage", "catalogID", "101", "catalogName", "Featured");
        String screen = waitFor(host, "\"New books\"");
        assertEquals(PKG + "RankOtherPage", page.getClass().getName());
        assertEquals("101", PortalServer.lastReceived("getCatalogInfo").param("catalogId"));
        assertTrue(screen, screen.contains("\"Featured\""));
        assertTrue(screen, screen.contains("\"Editor's picks\""));
        assertTrue(screen, screen.contains("\"New books\""));
        // The cover block fetches its covers.
        for (int waited = 0; waited < 6000 && asked("/img/3001.png") == 0; waited += 500) {
            host.run(500);
        }
        assertEquals(1, asked("/img/1001.png") * asked("/img/2001.png") * asked("/img/3001.png"));
        android.widget.ListView books = (android.widget.ListView) find(page.getWindow().getDecorView(),
                android.widget.ListView.class, null);
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("302", next.getStringExtra("BLOCK_ID_TAG"));
    }

    @Test
    public void everyOtherBlockTypeIsShown() {
        open("RankOtherPage", "catalogID", "106", "catalogName", "Shelves");
        String screen = waitFor(host, "\"Shelf 28\"");
        StringBuilder missing = new StringBuilder();
        for (int type : new int[] { 3, 4, 7, 8, 9, 11, 13, 14, 16, 17, 19, 20, 23, 27, 28, 29, 31 }) {
            missing.append(screen.contains("Shelf " + type + "\"") ? "" : type + " ");
        }
        assertEquals("", missing.toString());
    }

    @Test
    public void refreshBroadcastAndAPullDownAskAgain() {
        Activity page = open("RankOtherPage", "catalogID", "101", "catalogName", "Featured");
        waitFor(host, "\"New books\"");
        int asked = PortalServer.received().size();
        host.top().sendBroadcast(new Intent("rankotherpage.action.refresh"));
        host.run(1000);
        assertEquals("101", PortalServer.lastReceived("getCatalogInfo").param("catalogId"));
        assertTrue(PortalServer.received().size() > asked);
        assertTrue(host.screen().contains("\"New books\""));
        View pull = find(page.getWindow().getDecorView(),
                com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout.class, null);
        int before = asked("getCatalogInfo");
        long t = android.os.SystemClock.uptimeMillis();
        int[][] moves = { { android.view.MotionEvent.ACTION_DOWN, 50 }, { android.view.MotionEvent.ACTION_MOVE, 80 },
            { android.view.MotionEvent.ACTION_MOVE, 400 }, { android.view.MotionEvent.ACTION_UP, 400 } };
        for (int[] m : moves) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        for (int waited = 0; waited < 6000 && asked("getCatalogInfo") == before; waited += 500) {
            host.run(500);
        }
        assertEquals(before + 1, asked("getCatalogInfo"));
    }

    private static int asked(String name) {
        int n = 0;
        for (PortalServer.Received r : PortalServer.received()) {
            n += r.name.equals(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void anErrorReplySignsInAgainAndTheRetryLoadsTheBlocks() {
        int asked = PortalServer.received().size();
        PortalServer.failNext("getCatalogInfo", "7071");
        Activity page = open("RankOtherPage", "catalogID", "101", "catalogName", "Featured");
        boolean reconnecting = false;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            reconnecting |= texts(shown.getWindow().getDecorView()).contains(page.getString(R.string.alert_connect_netwrok));
        }
        assertTrue(reconnecting);
        StringBuilder sent = new StringBuilder();
        for (PortalServer.Received r : PortalServer.received().subList(asked, PortalServer.received().size())) {
            sent.append(r.name.equals("uploadTerminalInfo") ? "" : r.name + " ");
        }
        assertTrue(sent.toString(), sent.toString().startsWith("getCatalogInfo authenticate4 getCatalogInfo "));
        assertTrue(waitFor(host, "\"New books\"").contains("\"New books\""));
    }

    @Test
    public void monthDetailShowsItsCatalogue() {
        Activity page = open("BoutiqueMonthDetail_New", "TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", "102",
                "TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", "Comics");
        String screen = waitFor(host, "\"Hot comics\"");
        assertEquals(PKG + "BoutiqueMonthDetail_New", page.getClass().getName());
        assertTrue(screen, screen.contains("\"Comics\""));
        assertTrue(screen, screen.contains("\"Hot comics\""));
    }

    @Test
    public void monthDetailWithoutCatalogueSaysSoAndCloses() {
        Activity shown = open("BoutiqueMonthDetail_New", "TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", "Comics");
        assertEquals(shown.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
        assertNotEquals(PKG + "BoutiqueMonthDetail_New", shown.getClass().getName());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof android.widget.TextView
                ? ((android.widget.TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static View find(View view, Class<?> cls, String tagId) {
        if (cls != null ? cls.isInstance(view)
                : view.getTag() instanceof String[] && tagId.equals(((String[]) view.getTag())[1])) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls, tagId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void advertPagesAdvanceAndATapOpensItsBook() {
        Activity page = open("RankOtherPage", "catalogID", "105", "catalogName", "Boutique");
        waitFor(host, "#transact_with_one_button");
        PageIndicator indicator = (PageIndicator) find(page.getWindow().getDecorView(), PageIndicator.class, null);
        int first = indicator.getCurrentPage();
        for (int waited = 0; waited < 8000 && indicator.getCurrentPage() == first; waited += 500) {
            host.run(500);
        }
        assertNotEquals(first, indicator.getCurrentPage());
        find(page.getWindow().getDecorView(), null, "9001").performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("CONTENT_ID_TAG"));
    }

    @Test
    public void reserveAsksLoginThenSubscribesAndIsAnsweredUnpaid() throws Exception {
        Activity page = open("RankOtherPage", "catalogID", "105", "catalogName", "Boutique");
        waitFor(host, "#transact_with_one_button");
        page.findViewById(R.id.transact_with_one_button).performClick();
        assertEquals("com.obletec.bplusc.layout.WLanLogin",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // What the login screen does once signed in: it runs the callback the block left.
        Object callback = call("com.obletec.bplusc.login.LoginManager", "getCallback", null);
        callback.getClass().getMethod("execute").invoke(callback);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Object unpaid = call("com.obletec.bplusc.util.AppHelper", "getErrorMessage", "2053");
        for (int waited = 0; waited < 10000 && !unpaid.equals(ShadowToast.getTextOfLatestToast()); waited += 500) {
            host.run(500);
        }
        PortalServer.Received sent = PortalServer.lastReceived("subscribeCatalog");
        assertEquals("102", sent.param("catalogId"));
        assertEquals("1", sent.param("promotionType"));
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
    }
}
