package com.obletec.bplusc.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The WebView of the app's web pages. Pages call window.BPlusC.callBack(action, json) with an
 * action name from Actions and an object of string arguments; the call reaches onCallBack on the
 * main thread.
 */
public class BPlusCWebView extends WebView {

    public enum Actions {
        goBack, prev, next, addContact, setupList, authenticate, notifyResultToast, notifyPopup,
        notifyAlert, notifyConfirm, setToken, jumpCatalog, notifyFromPage, closePage, cityRefresh,
        startExPage, startChapterList, startCommonReader, startSimplePage, startContact,
        startNewsReader, download, startVideoPlayer, viewRefresh, startPicReader,
        startMagazineReader, setPaperUpdateCount, startPaperCoverAndCatalogue, startPic,
        startIEForDownload, startUserNotes, startBindPaymentNumber, startUnbindPaymentNumber,
        batchDownloadFascicle, setMemberOnlyCover, startSetSecurityQuestion, startChangePassword,
        logout
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BPlusCWebView(Context context) {
        super(context);
        initBridge();
    }

    public BPlusCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    private void initBridge() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "BPlusC");
    }

    /** Handles one action that a page asked for. */
    public void onCallBack(Actions action, HashMap param) {
    }

    protected void refreshView() {
    }

    protected void filledJavaScriptVariable() throws IOException {
    }

    final class Bridge {
        @JavascriptInterface
        public void callBack(String action, String arguments) {
            final Actions which;
            final HashMap<String, String> param = new HashMap<String, String>();
            try {
                which = Actions.valueOf(action);
                if (arguments != null && arguments.length() > 0) {
                    JSONObject json = new JSONObject(arguments);
                    for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                        String key = keys.next();
                        param.put(key, json.optString(key));
                    }
                }
            } catch (IllegalArgumentException e) {
                return;
            } catch (JSONException e) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallBack(which, param);
                }
            });
        }
    }
}
