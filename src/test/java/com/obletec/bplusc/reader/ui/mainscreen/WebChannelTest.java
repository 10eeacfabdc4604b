package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web channel's bottom tabs load their store pages; the channel panel switches channels. */
@RunWith(RobolectricTestRunner.class)
public class WebChannelTest {
    @Test
    public void bookChannelLoadsItsRecommendPageThenTheRankTabsPage() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.tap("channel_navigation_item_book_layout");
        assertTrue(loads(host, "/rbc/p/zonghesy.jsp"));

        host.view("bottom_navigation_view").findViewWithTag("TAB_TAG_RANK").performClick();
        assertTrue(loads(host, "/rbc/p/sort.jsp"));

        // the title's side-flip button slides the channel panel out; a channel there slides it back
        host.tap("top_title_channel_switch_button");
        assertEquals(1, ((MainScreen) host.top()).tabMode);
        host.tap("channel_navigation_item_magazine_layout");
        assertTrue(loads(host, "/mbc/p/zzsy.jsp"));
        assertEquals(2, ((MainScreen) host.top()).tabMode);
    }

    /** Whether the shown web page loads a URL with that path, within a bound. */
    private static boolean loads(AppHost host, String path) {
        for (int i = 0; i < 20; i++) {
            host.run(300);
            WebView web = find(host.view("content_view"));
            if (web != null && shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains(path)) {
                return true;
            }
        }
        return false;
    }

    private static WebView find(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
