package com.obletec.bplusc.reader.paper;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.download.MebParserTest;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A newspaper's web pages, the swipe to the page its script names, the comment bar; the channel's tab page; a downloaded .meb. */
@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.paper.MnPaperReader";

    /** A finger drawn across the page (Robolectric lays a WebView out at 0x0, so it gets the events itself). */
    private static void swipe(View page, boolean forward) {
        float width = page.getResources().getDisplayMetrics().widthPixels;
        float from = forward ? width * 0.9f : width * 0.1f;
        float step = (forward ? -0.2f : 0.2f) * width;
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 200, 0));
        for (int i = 1; i <= 4; i++) {
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    from + i * step, 200, 0));
        }
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, from + 4 * step, 200, 0));
    }

    @Test
    public void showsThePageSwipesToTheNextAndBackAndOpensTheComments() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.open(new Intent().setClassName(host.app, READER).putExtra("URL", "http://news.test/p1.jsp")
                .putExtra("SHARE_CONTENT_SHARE_URL", "http://news.test/share").putExtra("SET_COMMENT_IDS", "42"));
        host.run(500);
        Object reader = host.top();
        WebView page = (WebView) get(reader, "contentWebView");
        String first = shadowOf(page).getLastLoadedUrl();
        assertTrue(first, first.startsWith("http://news.test/p1.jsp?"));

        // the page loads; its script names the next page; a swipe opens it
        shadowOf(page).getWebViewClient().onPageFinished(page, first);
        HashMap<String, String> next = new HashMap<String, String>();
        next.put("URL", "http://news.test/p2.jsp");
        Class actions = Class.forName("com.obletec.bplusc.web.BPlusCWebView$Actions");
        page.getClass().getMethod("onCallBack", actions, HashMap.class).invoke(page, Enum.valueOf(actions, "next"), next);
        swipe(page, true);
        String second = shadowOf(page).getLastLoadedUrl();
        assertTrue(second, second.startsWith("http://news.test/p2.jsp?"));

        // the second page names the first as its previous; a swipe the other way goes back to it
        shadowOf(page).getWebViewClient().onPageFinished(page, second);
        HashMap<String, String> prev = new HashMap<String, String>();
        prev.put("URL", "http://news.test/p1.jsp");
        page.getClass().getMethod("onCallBack", actions, HashMap.class).invoke(page, Enum.valueOf(actions, "prev"), prev);
        Thread.sleep(600); // swipes closer than half a second apart are one
        swipe(page, false);
        String back = shadowOf(page).getLastLoadedUrl();
        assertTrue(back, back.startsWith("http://news.test/p1.jsp?"));

        // the comment button of the bottom bar opens the paper's comments
        ((android.view.ViewGroup) host.view("bottomtoolbar")).getChildAt(0).performClick();
        host.run(500);
        assertEquals("com.obletec.bplusc.layout.WLanLogin", host.top().getClass().getName());
        // what the login screen does once signed in: it runs the callback the bar left
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        host.run(500);
        assertEquals("com.obletec.bplusc.web.SimpleWebPage", host.top().getClass().getName());
        String comments = host.top().getIntent().getStringExtra("URL");
        assertTrue(comments, comments.endsWith("&bid=42"));
    }

    @Test
    public void aSecurePageLoadsInTheReader() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.open(new Intent().setClassName(host.app, READER).putExtra("URL", "https://news.test/p1.jsp"));
        host.run(500);
        // the reader stays open and loads the page
        assertEquals(READER, host.top().getClass().getName());
        WebView page = (WebView) get(host.top(), "contentWebView");
        String first = shadowOf(page).getLastLoadedUrl();
        assertTrue(first, String.valueOf(first).startsWith("https://news.test/p1.jsp?"));
    }

    @Test
    public void theNewspaperChannelsFirstTabAndTheShelfsNewsstandTabLoadTheirPortalPages() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        // the shelf's newsstand tab, once signed in
        host.signIn("reader01", "secret7");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        host.tap("title_news_paper_clip");
        View stand = com.obletec.bplusc.reader.MediaShelf.find(host.top().getWindow().getDecorView(), "com.obletec.bplusc.web.NewsstandWebPage");
        WebView standPage = (WebView) get(stand, "mWebView");
        String newsstand = portal.PortalServer.baseUrl() + "/wap/paper/newsstand.jsp?";
        assertTrue(host.until(() -> String.valueOf(shadowOf(standPage).getLastLoadedUrl()).startsWith(newsstand)));

        host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.mainscreen.MainScreen")
                .putExtra("CHANNEL_TAG_KEY", "6"));
        View tab = com.obletec.bplusc.reader.MediaShelf.find(host.top().getWindow().getDecorView(), "com.obletec.bplusc.web.MainWebPage");
        WebView page = (WebView) get(tab, "mWebView");
        String foci = portal.PortalServer.baseUrl() + "/wap/paper/foci.jsp?";
        assertTrue(host.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(foci)));
    }

    @Test
    public void aDownloadedMebIsBuiltIntoHtmlPagesAndTheMenuPopupSetsFontAndLight() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("book.opf", ("<package><bookname>City Daily</bookname><author>City Press</author>"
                + "<chapter id=\"p1\" name=\"Front page\" href=\"p1.html\"/>"
                + "<chapter id=\"p2\" name=\"Sports\" href=\"p2.html\"/></package>").getBytes("utf-8"));
        files.put("p1.xml", ("<html><head><title>Bridge</title><description>p1.jpg</description></head>"
                + "<body><div class=\"read_text\">The new bridge opens on Monday.</div></body></html>").getBytes("utf-8"));
        files.put("p2.xml", ("<html><head><title>Match</title><description>p2.jpg</description></head>"
                + "<body><div class=\"read_text\">The home team wins.</div></body></html>").getBytes("utf-8"));
        File meb = MebParserTest.writeMeb(host.app, files);
        // as the download manager opens a finished newspaper
        host.open(new Intent().setClassName(host.app, READER).putExtra("MN_PAPER_FROM_LOCAL_MEB", true)
                .putExtra("MN_PAPER_MEB_CONTENT_ID", "6001").putExtra("MN_PAPER_MEB_PAPER_NAME", "City Daily")
                .putExtra("MN_PAPER_MEB_PATH", meb.getPath()));
        WebView page = (WebView) get(host.top(), "contentWebView");
        // the file is read on a background task
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
            host.run(200);
        }
        String list = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(list, list.contains("<title>City Daily</title>") && list.contains("Bridge") && list.contains("Match"));

        // a row of the list, through the page's script, opens its page
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("URL", "content_id:p1");
        Class actions = Class.forName("com.obletec.bplusc.web.BPlusCWebView$Actions");
        page.getClass().getMethod("onCallBack", actions, HashMap.class).invoke(page, Enum.valueOf(actions, "startNewsReader"), row);
        String shown = list;
        // the page is read on a background task
        for (int i = 0; i < 100 && shown == list; i++) {
            host.run(200);
            shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(shown, shown.contains("The new bridge opens on Monday.") && shown.contains("Front page"));

        // the menu key shows the font and light popup
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = (PopupWindow) get(host.top(), "settingsPopup");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(host.id("bottom_toolbar_increase_font")).performClick();
        assertEquals("javascript:setFontLevel('','4')", shadowOf(page).getLastLoadedUrl());
        popup.getContentView().findViewById(host.id("bottom_toolbar_down_light")).performClick();
        assertEquals(225 / 255f, host.top().getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
