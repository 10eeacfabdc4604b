package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obletec.bplusc.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Account job 9: the app's web pages load with its parameters and run what the page asks for. */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewTest {

    private static WebView webViewOf(android.view.View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webViewOf(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPageLoadsWithTheAppsParametersAndAPageActionOpensItsReader() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        String page = PortalServer.baseUrl() + "/wap/notice.jsp";
        host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", page));
        host.run(500);
        JSWebView webView = (JSWebView) webViewOf(host.top().getWindow().getDecorView());
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?"));
        // The device's channel id and the analytics key go with every portal page.
        assertTrue(loaded, loaded.contains("cm=" + com.obletec.bplusc.httpservice.download.HttpUtils.getDeviceId()));
        assertTrue(loaded, loaded.contains("_ma_tk_="));

        // A page asks for a book's reader with no content type: the book reader opens.
        JSONObject args = new JSONObject().put("contentID", "1001");
        webView.new Bridge().callBack("startCommonReader", args.toString());
        assertEquals("com.obletec.bplusc.reader.book.BookReader", host.nextStarted());
    }

    /** Job 14: the shared bottom menu opens on the menu key and its refresh item reloads the page. */
    @Test
    public void theMenuKeyOpensTheBottomMenuWhoseRefreshReloadsThePage() {
        AppHost host = new AppHost();
        host.startToShelf();
        String page = PortalServer.baseUrl() + "/wap/notice.jsp";
        CommonWebPage web = (CommonWebPage) host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", page));
        host.run(500);
        JSWebView webView = (JSWebView) webViewOf(web.getWindow().getDecorView());
        webView.loadUrl("about:blank");
        web.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        host.run(100);
        android.widget.TextView refresh = (android.widget.TextView) web.mCenterMenuPanel.findViewWithTag(0);
        assertTrue(refresh.isShown());
        assertEquals(host.app.getString(com.renvilia.reader.qljx.R.string.menu_refresh), refresh.getText().toString());
        refresh.performClick();
        host.run(500);
        assertTrue(web.mCenterMenuPanel.getParent() == null);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page));
    }
}
