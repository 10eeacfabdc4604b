package com.obletec.bplusc.reader.mag;

import static com.obletec.bplusc.reader.MediaShelf.call;
import static com.obletec.bplusc.reader.MediaShelf.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.reader.MediaShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded magazine read through the magazine engine's stand-in; its favourite. */
@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.mag.MagazineReader";

    private static void tap(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens a magazine downloaded as a file of the given pages (the catalogue first) in the reader. */
    private static AppHost openDownloaded(String contentId, String chapterId, String name, String fileName, String... pages)
            throws Exception {
        AppHost host = new AppHost();
        host.recordProcess();
        MediaShelf.downloaded(contentId, chapterId, "3", MediaShelf.file(fileName, pages));
        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", contentId)
                .putExtra("BOOKNAME_TAG", name));
        host.run(1000);
        return host;
    }

    @Test
    public void opensAtTheCatalogueTurnsPagesSetsFontAndLightBookmarksThePageAndEndsPastTheLast() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = openDownloaded("3001", "300101", "Weekly", "weekly.mag", "Contents", "Cover story", "Interview");

        View root = host.top().getWindow().getDecorView();
        View magazine = find(root, "com.obletec.bplusc.reader.mag.MagazineView");
        Object vmag = find(root, "com.vivame.mag.Vmag");
        assertEquals(3, call(vmag, "getPageCount"));
        assertEquals(true, call(vmag, "isCatalog"));

        // the catalogue's second row, then a tap on the right third
        float row = (Float) call(vmag, "getTextSize") + 1;
        tap(magazine, 10, row * 1.5f);
        assertEquals(1, call(vmag, "getCurrentPage"));
        assertEquals(false, call(vmag, "isCatalog"));
        tap(magazine, magazine.getWidth() - 5, 100);
        assertEquals(2, call(vmag, "getCurrentPage"));

        // a tap in the middle brings the tool bars with the magazine's name
        tap(magazine, magazine.getWidth() / 2, 100);
        host.run(300);
        assertEquals("Weekly", host.text("bookname"));

        // the display panel of the bottom bar: larger text, a brighter screen
        host.tap("button2");
        Object toolsBar = MediaShelf.get(host.top(), "toolsBar");
        View panel = ((android.widget.PopupWindow) MediaShelf.get(toolsBar, "popupWindow")).getContentView();
        Class bar = Class.forName("com.obletec.bplusc.reader.BottomBarButton");
        float before = (Float) call(vmag, "getTextSize");
        panel.findViewWithTag(Enum.valueOf(bar, "FONTINCREASE")).performClick();
        assertEquals(before + 2, (Float) call(vmag, "getTextSize"), 0.01f);
        panel.findViewWithTag(Enum.valueOf(bar, "LIGHTDOWN")).performClick();
        float light = host.top().getWindow().getAttributes().screenBrightness;
        panel.findViewWithTag(Enum.valueOf(bar, "LIGHTUP")).performClick();
        assertTrue(host.top().getWindow().getAttributes().screenBrightness > light);

        // the title bar's bookmark, once logged in, bookmarks the page shown
        ((View) MediaShelf.get(MediaShelf.get(toolsBar, "titleBar"), "bookmarkIcon")).performClick();
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        assertEquals("2", MediaShelf.received(host, "addUserBookmark").param("position"));

        // past the last page the reader asks the portal for the magazine (its one chapter) and
        // ends with the issue's name
        tap(magazine, magazine.getWidth() - 5, 100);
        host.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(host.id("alert_text_content")) != null);
        assertEquals("January issue", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(host.id("alert_text_content"))).getText().toString());
    }

    @Test
    public void aCentreTapAfterBackToTheCatalogueBringsTheToolBars() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = openDownloaded("3002", "300201", "Monthly", "monthly.mag", "Contents", "Cover story", "Interview");
        View root = host.top().getWindow().getDecorView();
        View magazine = find(root, "com.obletec.bplusc.reader.mag.MagazineView");
        Object vmag = find(root, "com.vivame.mag.Vmag");
        float row = (Float) call(vmag, "getTextSize") + 1;

        // the catalogue's first row, then Back to the catalogue, with the tool bars hidden all along
        tap(magazine, 10, row * 0.5f);
        assertEquals(false, call(vmag, "isCatalog"));
        host.back();
        assertEquals(true, call(vmag, "isCatalog"));
        assertEquals(null, host.text("bookname"));

        // its second row, then a tap in the middle brings the tool bars
        tap(magazine, 10, row * 1.5f);
        assertEquals(1, call(vmag, "getCurrentPage"));
        tap(magazine, magazine.getWidth() / 2, 100);
        host.run(300);
        assertEquals("Monthly", host.text("bookname"));
    }

    @Test
    public void anOnlineMagazineOpenedFromItsPageAfterSignInShowsItsPagesAndATapTurnsOne() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.signIn("13900000001", "secret1");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.web.CommonWebPage")
                .putExtra("URL", portal.PortalServer.baseUrl() + "/wap/magazine.jsp"));
        host.run(500);
        // the magazine's page asks for its reader through the page bridge
        Object bridge = shadowOf((android.webkit.WebView) MediaShelf.get(host.top(), "mWebView"))
                .getJavascriptInterface("BPlusC");
        java.lang.reflect.Method callBack = bridge.getClass().getMethod("callBack", String.class, String.class);
        callBack.setAccessible(true);
        callBack.invoke(bridge, "startMagazineReader", "{contentID:'3001',contentName:'Garden Monthly'}");
        host.run(500);
        assertEquals(READER, host.top().getClass().getName());

        View root = host.top().getWindow().getDecorView();
        View magazine = find(root, "com.obletec.bplusc.reader.mag.MagazineView");
        Object vmag = find(root, "com.vivame.mag.Vmag");
        host.until(() -> pages(vmag) > 0);
        assertEquals(2, pages(vmag));
        // the catalogue's first row, then a tap on the right third turns to the next page
        tap(magazine, 10, 5);
        assertEquals(0, call(vmag, "getCurrentPage"));
        tap(magazine, magazine.getWidth() - 5, 100);
        assertEquals(1, call(vmag, "getCurrentPage"));

        // the chapter list's third issue (free) shows its own pages
        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "3001")
                .putExtra("BOOKNAME_TAG", "Garden Monthly").putExtra("CHAPTER_NUM_TAG", 3));
        Object third = find(host.top().getWindow().getDecorView(), "com.vivame.mag.Vmag");
        host.until(() -> pages(third) > 0);
        assertEquals(java.util.Arrays.asList("Spring planting.", "Garden birds."), MediaShelf.get(third, "pages"));
        // the issue is asked for by its place in the list, and the portal's record keeps what was sent
        assertEquals("-1", portal.PortalServer.lastReceived("getPartContent").param("chapterId"));
    }

    @Test
    public void aChargedIssueShowsItsPurchaseScreenAndOnceBoughtItsPages() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.signIn("13900000001", "secret1");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        // the chapter list's second issue is charged: the reader offers it on the purchase screen
        host.open(new Intent().setClassName(host.app, READER).putExtra("CONTENT_ID_TAG", "3001")
                .putExtra("BOOKNAME_TAG", "Garden Monthly").putExtra("CHAPTER_NUM_TAG", 2));
        host.until(() -> host.top().getClass().getSimpleName().equals("ChapterProductInfo")
                && host.screen().contains("February issue"));
        assertTrue(host.screen(), host.screen().contains("February issue"));

        // once the account is paid, buying shows the issue's pages in the reader
        portal.PortalServer.markPaid("13900000001");
        host.tap("button");
        host.until(() -> host.top().getClass().getName().equals(READER));
        Object vmag = find(host.top().getWindow().getDecorView(), "com.vivame.mag.Vmag");
        host.until(() -> pages(vmag) > 0);
        assertEquals(java.util.Arrays.asList("Early sowing.", "Cold frames."), MediaShelf.get(vmag, "pages"));
    }

    private static int pages(Object vmag) {
        try {
            return (Integer) call(vmag, "getPageCount");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theTitleBarAddsTheMagazineToTheFavouritesOnceLoggedIn() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = openDownloaded("m2", "m2", "Garden", "garden.mag", "Contents", "Pruning");

        Object titleBar = MediaShelf.get(MediaShelf.get(host.top(), "toolsBar"), "titleBar");
        ((View) MediaShelf.get(titleBar, "collectIcon")).performClick();
        assertEquals("com.obletec.bplusc.layout.WLanLogin",
                shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
        // what the login screen does once signed in: it runs the callback the reader left
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        assertEquals("m2", MediaShelf.received(host, "addFavorite").param("contentId"));
    }
}
