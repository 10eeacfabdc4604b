package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommendation the sign-in fetches shows on the shelf; a tap goes through the jump dispatcher to its page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendBannerTest {
    @Test
    public void signInRecommendationShowsOnTheShelfAndOpensOnTap() {
        AppHost host = new AppHost();
        host.startToShelf();
        for (int i = 0; i < 20 && !"The River Town".equals(host.text("recommend_title")); i++) {
            host.run(300);
        }
        assertEquals("The River Town", host.text("recommend_title"));
        assertEquals("Lin Qiao", host.text("recommend_msg"));

        ((View) host.view("recommend_title").getParent()).performClick();
        host.run(500);
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup", host.started.get(host.started.size() - 2)
                .getComponent().getClassName());
        // the jump dispatcher opens the recommended book's page
        assertEquals("com.obletec.bplusc.web.CommonWebPage", host.top().getClass().getName());
        String loaded = org.robolectric.Shadows.shadowOf(webView(host.view("simple_page_content_frameLayout")))
                .getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(portal.PortalServer.baseUrl() + "/rbc/l/v.jsp?vt=3&bid=1001"));
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
