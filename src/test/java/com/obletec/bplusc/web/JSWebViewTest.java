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

/** The app's web pages load with its parameters and run what the page asks for. */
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

    /** A page address whose device parameter is left empty gets the device's id there, the rest of it unchanged. */
    @Test
    public void anEmptyDeviceParameterIsFilledInPlace() {
        AppHost host = new AppHost();
        host.startToShelf();
        String page = PortalServer.baseUrl() + "/wap/notice.jsp";
        host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", page + "?cm=&id=7"));
        host.run(500);
        String loaded = shadowOf(webViewOf(host.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?cm="
                + com.obletec.bplusc.httpservice.download.HttpUtils.getDeviceId() + "&id=7&"));
    }

    /** The app-recommend page, from the side menu's start intent, loads its address with the app's parameters. */
    @Test
    public void theRecommendPageLoadsItsAddressWithTheAppsParameters() {
        AppHost host = new AppHost();
        host.startToShelf();
        String page = PortalServer.baseUrl() + "/wap/apps.jsp";
        host.open(new Intent(host.app, AppRecommendWebPage.class).putExtra("URL", page));
        host.run(500);
        String loaded = shadowOf(webViewOf(host.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?") && loaded.contains("cm="));
    }

    /** Each action a page asks for through the bridge opens its screen or does its work. */
    @Test
    public void eachPageActionDoesWhatTheCodeSays() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtils.getStorageRoot(),
                100000, 100000, 100000);
        String page = PortalServer.baseUrl() + "/wap/notice.jsp";
        host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", page));
        host.run(500);
        JSWebView web = (JSWebView) webViewOf(host.top().getWindow().getDecorView());
        String[][] opens = {
                { "startCommonReader", "{contentID:'1001',contentType:'2'}", "reader.comic.ComicReader" },
                { "startCommonReader", "{contentID:'1001',contentType:'3'}", "reader.mag.MagazineReader" },
                { "startCommonReader", "{contentID:'1001',contentType:'5'}", "reader.listeningbook.ListeningBookActivity" },
                { "startMagazineReader", "{contentID:'1001'}", "reader.mag.MagazineReader" },
                { "startChapterList", "{contentID:'1001'}", "reader.BookChapterList" },
                { "startExPage", "{URL:'" + page + "'}", "web.ExternalWebPage" },
                { "startSimplePage", "{URL:'" + page + "'}", "web.SimpleWebPage" },
                { "startNewsReader", "{URL:'" + page + "'}", "reader.paper.MnPaperReader" },
                { "startPaperCoverAndCatalogue", "{URL:'" + page + "'}", "reader.paper.MnPaperRichReader" },
                { "startPicReader", "{URL:'" + page + "'}", "reader.paper.pic.MnPaperPicture" },
                { "startContact", "", "contacts.PickContactsNew20" },
                { "startUserNotes", "", "reader.recentlyread.NoteBookActivity" },
                { "startBindPaymentNumber", "", "reader.BindPaymentNumber" },
                { "startSetSecurityQuestion", "", "reader.recentlyread.MySpaceSetSecurityQuestionActivity" },
                { "startChangePassword", "", "reader.recentlyread.WlanModifyPassword" },
                // a guest is asked to sign in; signing out opens the same sign-in page
                { "authenticate", "{successAction:'" + page + "'}", "layout.WLanLogin" },
                { "logout", "", "layout.WLanLogin" } };
        for (String[] o : opens) {
            web.new Bridge().callBack(o[0], o[1]);
            assertEquals(o[0], "com.obletec.bplusc." + o[2], host.nextStarted());
        }
        web.new Bridge().callBack("startIEForDownload", "{URL:'" + page + "'}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent browser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());

        web.new Bridge().callBack("notifyResultToast", "{responseInfo:'Saved'}");
        host.run(100);
        assertEquals("Saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        web.new Bridge().callBack("notifyPopup", "{responseInfo:'You won 5 points'}");
        host.run(100);
        android.widget.PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertEquals("You won 5 points", ((android.widget.TextView) popup.getContentView()
                .findViewById(com.renvilia.reader.qljx.R.id.pop_content)).getText().toString());
        web.new Bridge().callBack("notifyConfirm", "{responseInfo:'Go on?',positiveText:'Yes',confirmAction:'"
                + page + "?next=1'}");
        host.run(100);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Go on?"));
        findText(confirm.getWindow().getDecorView(), "Yes").performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?next=1&"));
        // the error page's retry reloads the page's own address
        web.new Bridge().callBack("viewRefresh", "");
        host.run(100);
        String reloaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(reloaded, reloaded.startsWith(page + "?") && !reloaded.contains("next=1"));
        web.new Bridge().callBack("notifyAlert", "{responseInfo:'Done',buttonText:'OK'}");
        host.run(100);
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Done"));

        // the page's token, update count and broadcasts
        web.new Bridge().callBack("setToken", "{token:'tk42'}");
        host.run(100);
        web.loadUrl(page);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("tokenid=tk42"));
        web.new Bridge().callBack("setPaperUpdateCount", "{updateCount:'4'}");
        web.new Bridge().callBack("cityRefresh", "");
        web.new Bridge().callBack("notifyFromPage", "{gesture:'touchstart'}");
        web.new Bridge().callBack("setMemberOnlyCover", "{URL:'" + page + "'}");
        host.run(100);
        assertEquals("4", web.getmUpdateCount());
        String sent = "";
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            sent += i.getAction() + " ";
        }
        assertTrue(sent, sent.contains("CHANGE_CITY_REFRESH_ACTION") && sent.contains("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION")
                && sent.contains("action_memberZoneImage_update"));

        // a download fetches the episode from the portal; a batch of volumes asks for the book's fascicles
        web.new Bridge().callBack("download", "{contentID:'2001',contentType:'2',chapterID:'200101',chargeMode:'0'}");
        web.new Bridge().callBack("batchDownloadFascicle", "{contentID:'1002',chargeMode:'0'}");
        for (int i = 0; i < 30 && PortalServer.lastReceived("/file/2001/200101") == null; i++) {
            host.run(300);
        }
        assertTrue(PortalServer.lastReceived("/file/2001/200101") != null);
        assertEquals("1002", PortalServer.lastReceived("batchDownloadFascicle").param("contentId"));

        // the payment number is unbound at the portal
        web.new Bridge().callBack("startUnbindPaymentNumber", "");
        String unbound = host.app.getString(com.renvilia.reader.qljx.R.string.unbind_success);
        for (int i = 0; i < 30 && !unbound.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            host.run(250);
        }
        assertTrue(PortalServer.lastReceived("unbindPayMsisdn") != null);
        assertEquals(unbound, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the page goes back (it has no history: it closes), and closes itself
        assertEquals(CommonWebPage.class, host.top().getClass());
        web.new Bridge().callBack("goBack", "{close:'true'}");
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", host.run(100).getClass().getName());
        host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", page));
        ((JSWebView) webViewOf(host.top().getWindow().getDecorView())).new Bridge().callBack("closePage", "");
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", host.run(100).getClass().getName());
    }

    /** A page's download of a whole book asks the portal with no chapter id, and the whole book's file is stored. */
    @Test
    public void aWholeBookDownloadFromAPageStoresTheBook() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtils.getStorageRoot(),
                100000, 100000, 100000);
        host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", PortalServer.baseUrl() + "/wap/notice.jsp"));
        host.run(500);
        JSWebView web = (JSWebView) webViewOf(host.top().getWindow().getDecorView());
        web.new Bridge().callBack("download", "{contentID:'1002',contentType:'1',chargeMode:'0'}");
        com.obletec.bplusc.database.DownloadDatabase db = new com.obletec.bplusc.database.DownloadDatabase(host.app);
        assertTrue(host.until(() -> db.queryDownloadByContentAndChapter("1002", null) != null
                && db.queryDownloadByContentAndChapter("1002", null).type == 3));
        assertEquals(null, PortalServer.lastReceived("downloadContent").param("chapterId"));
        // the file is the whole book, as the book reader opens a downloaded one: both chapters, the second whole
        com.obletec.bplusc.download.MebParser book = new com.obletec.bplusc.download.MebParser(
                db.queryDownloadByContentAndChapter("1002", null).path, null, host.app);
        assertEquals(2, book.getAllChapters().size());
        assertEquals(900000 + "<html><body>\n<p></p>\n</body></html>".length(), book.readChapterBytes("100202.xml").length);
    }

    /** A newspaper download on mobile data asks first; told not to remind again, the next one starts without asking. */
    @Test
    public void aNewspaperDownloadOnMobileDataAsksUntilToldNotToRemindAgain() {
        AppHost host = new AppHost();
        host.startToShelf();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtils.getStorageRoot(),
                100000, 100000, 100000);
        shadowOf((android.net.ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        host.open(new Intent(host.app, CommonWebPage.class).putExtra("URL", PortalServer.baseUrl() + "/wap/notice.jsp"));
        host.run(500);
        JSWebView web = ((CommonWebPage) host.top()).mWebView;
        String paper = "{contentID:'3001',contentType:'7',chapterID:'300101',chargeMode:'0'}";
        web.new Bridge().callBack("download", paper);
        host.run(100);
        android.view.View ask = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // a tap on the line's words reaches the line, which ticks its box
        ((android.view.View) findText(ask, host.app.getString(com.renvilia.reader.qljx.R.string.not_prompt)).getParent()).performClick();
        findText(ask, host.app.getString(com.renvilia.reader.qljx.R.string.button_download_later)).performClick();
        web.new Bridge().callBack("download", paper);
        assertTrue(host.until(() -> PortalServer.lastReceived("/file/3001/300101") != null));
    }

    private static String texts(android.view.View v) {
        String out = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "\n" : "";
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out += texts(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return out;
    }

    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shared bottom menu opens on the menu key and its refresh item reloads the page. */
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
        // (the reload first clears the page's session storage by a script, which must not arm the back time-out)
        host.run(1000);
        assertTrue(web.mCenterMenuPanel.getParent() == null);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(!web.isFinishing());
    }
}
