package com.obletec.bplusc.reader.paper;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rich web reader shows its page, reloads it on a pull and opens its menu. */
@RunWith(RobolectricTestRunner.class)
public class MnPaperRichReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.paper.MnPaperRichReader";

    @Test
    public void showsThePageReloadsItOnAPullAndOpensItsMenu() throws Exception {
        assumeTrue(AppHost.inBuild(READER));
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.open(new Intent().setClassName(host.app, READER).putExtra("URL", "http://news.test/cover.jsp"));
        host.run(500);
        Activity reader = host.top();
        WebView page = (WebView) get(reader, "webView");
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("http://news.test/cover.jsp?"));

        // a finger pulls the page down past its header and lets go: the page reloads past the cache
        View pull = (View) get(reader, "pageContainer");
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 20 + 40 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 420, 0));
        for (int i = 0; i < 10 && shadowOf(page).getReloadInvocations() == 0; i++) {
            host.run(200);
        }
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode());

        // the menu key shows its menu, whose one entry closes it and reloads the page
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View menu = (View) get(reader, "floatingMenu");
        assertTrue(menu.isShown());
        ((View) ((java.util.List) get(menu, "itemViews")).get(0)).performClick();
        assertEquals(null, menu.getParent());
        assertEquals(2, shadowOf(page).getReloadInvocations());
    }
}
