package com.obletec.bplusc.reader.paper;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a newspaper's web pages, the swipe to the page its script names, the comment bar. */
@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.paper.MnPaperReader";

    @Test
    public void showsThePageSwipesToTheNextAndOpensTheComments() throws Exception {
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
        reader.getClass().getMethod("onFlingForward").invoke(reader);
        String second = shadowOf(page).getLastLoadedUrl();
        assertTrue(second, second.startsWith("http://news.test/p2.jsp?"));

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
}
