package com.obletec.bplusc.reader.paper;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the rich web reader shows its page and reloads it on a pull. */
@RunWith(RobolectricTestRunner.class)
public class MnPaperRichReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.paper.MnPaperRichReader";

    @Test
    public void showsThePageAndReloadsItOnAPull() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.open(new Intent().setClassName(host.app, READER).putExtra("URL", "http://news.test/cover.jsp"));
        host.run(500);
        Activity reader = host.top();
        WebView page = (WebView) get(reader, "webView");
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("http://news.test/cover.jsp?"));

        // a pull on the page reloads it past the cache
        reader.getClass().getMethod("pullRefreshStart").invoke(reader);
        assertEquals(WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode());
    }
}
