/*
 * Shows one web address in a JSWebView wrapped in a pull-to-refresh layout, with a loading hint
 * view on top until content arrives. Every load goes through loadUrl, which arms a one-shot
 * 45-second Timer. Resource or page-finish callbacks disarm it, and a timeout is routed into
 * onReceivedError, which shows a bundled error page. The flags mHasCanceled, mHasEverSucceeded and
 * mNeedRefresh are shared by the client callbacks, the broadcast receiver and the lifecycle
 * methods. They decide whether onResume reloads and whether back closes the activity or hands off
 * to page script. onCreate runs initData, which reads the intent and registers the receiver,
 * before initView builds the views.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.renvilia.reader.qljx.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebPage extends CMActivity implements PullRefreshListener{
    
    /**
     * 30 * 1000 + 15 * 1000 = 45000 ms, so a load that shows no sign of content within 45 seconds
     * is treated as failed.
     */
    private final int TIME_OUT_DELAY = 30 * 1000 + 15 * 1000;
    String mTitleText;
    String mUrl;
    JSONObject mRecommendInf;
    private boolean mIsKeyDown = false;
    
    private ProgressBarImplBlock mProgressBar;
    JSWebView mWebView;
    CenterMenuView mCenterMenuPanel;

    /** cancel the current webview loading. */
    boolean mHasCanceled = true;
    /**
     * Because mHasCanceled starts true, the first onResume after onCreate takes its cache-first
     * reload branch. mNeedRefresh is set by the refresh broadcast so that the next onResume
     * reloads with session storage, cookies and cache bypassed; loadUrl clears it.
     */
    boolean mNeedRefresh = false;
    /**
     * Set once a CGI resource or a page finish is seen while not canceled, and reset by every
     * error path. While false, back closes the activity instead of running page script.
     */
    boolean mHasEverSucceeded = false;
    /**
     * Non-null exactly while a timeout is armed; read and written only under the activity's
     * monitor.
     */
    private Timer mTimer;
    private TimerTask mTimeoutTask;
    private MenuConfig mCenterMenuItem;
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    /**
     * Taken from the intent. When true, the first onPageFinished sends the recommendation click
     * report once, then clears this flag and mRecommendInf.
     */
    boolean mIsFromNotice = false;
    
    /** Handles Error, Lost Connection, Signal Noncoverage. */
    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            // While canceled (initial state, or after an error or timeout), resource loads,
            // including those of the error page, neither count as success nor reveal the view.
            if (mHasCanceled) {
                return;
            }

            // A resource accepted by StringUtils.isLoadCGI counts as proof that content arrived.
            // It ends the pull refresh, reveals the web view, removes the hint and disarms the
            // timeout without waiting for onPageFinished.
            if (StringUtils.isLoadCGI(url)) {
                mHasEverSucceeded = true;

                pullRefreshFinish(true);
                // The page's own title is used only when onPageStarted derived no title from the
                // URL.
                if (mTitleText == null || mTitleText.equals("")) {
                    mTitleTextView.setText(view.getTitle());
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (!mHasCanceled) {
                // webview loading has been over
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                if (mTitleText == null || mTitleText.equals("")) {
                    mTitleTextView.setText(view.getTitle());
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
            
            // Runs even when mHasCanceled is true, for example after the error page finished, so
            // the report goes out after the first finished page of either kind.
            if (mIsFromNotice) {
                try {
                    sendRecommendMsgRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mIsFromNotice = false;
                mRecommendInf = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Any address containing about:blank closes the activity instead of being shown.
            if (url.contains("about:blank"))
                finish();
            else {

                // Only addresses containing "http" replace mUrl. A file: base such as the error
                // page keeps the last web address, and refresh and onResume reload that. The title
                // is derived from mUrl, not from url.
                if (url.contains("http"))
                    mUrl = url;

                mTitleText = JSWebView.getTitleInUrl(mUrl);
                if (mTitleText != null && !mTitleText.equals("")) {
                    mTitleTextView.setText(mTitleText);
                }
                // startTimeoutTimer does nothing when a timer is already armed, so a redirect
                // after loadUrl keeps the original deadline.
                if (!mHasCanceled) {
                    startTimeoutTimer();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Marking the load canceled first stops the error page's own callbacks from counting
            // as success and stops onPageStarted from arming a timer for it.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            // In night skin mode error_night.html is read from assets instead. The base URL passed
            // to the web view is the same either way.
            String errorHtmlName = "error.html";
            String skinModel = ReaderPreferences.getSkinMode();
            if (skinModel.equals("com.renvilia.reader.skin.night")) {
                errorHtmlName = "error_night.html";
            }
            if(mWebView != null){
                mWebView.setVisibility(View.VISIBLE);
            }
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppHelper.readAssetFile(CommonWebPage.this, errorHtmlName), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches "sms:" anywhere in the address. For example "sms:12345?body=hi" opens a
            // send-to intent for "smsto:12345?body=hi". If no app handles it, the exception is
            // only logged.
            if (url.indexOf("sms:") != -1) {

                String sms = url.substring(url.indexOf("sms:") + 4);
                Uri uri = Uri.parse("smsto:" + sms);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (url.contains("tel:")) {
                    // tel: links are not handled
                } else
                    loadUrl(url, false);
            }
            // Returning true means the web view never navigates on its own. Every non-sms, non-tel
            // address is reloaded through loadUrl with cache-first mode and a timeout.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handshake is refused, then the same error-page path as onReceivedError runs.
            handler.cancel();
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            String errorHtmlName = "error.html";
            String skinModel = ReaderPreferences.getSkinMode();
            if (skinModel.equals("com.renvilia.reader.skin.night")) {
                errorHtmlName = "error_night.html";
            }
            if(mWebView != null){
                mWebView.setVisibility(View.VISIBLE);
            }
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppHelper.readAssetFile(CommonWebPage.this, errorHtmlName), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }
    };
    /**
     * Created on the activity's thread, so a timeout posted from the Timer thread touches the web
     * view on the UI thread. It reuses onReceivedError with code 0 and null strings.
     */
    Handler mTimeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWebView != null) {
                mWebView.stopLoading();
                if (mWebViewClient != null) {
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                }
            }
            hideLogionLoadingHintView();
        }
    };
    
    /**
     * Called from every success, error and timeout path, so it can run more than once for one
     * load.
     */
    final void hideLogionLoadingHintView(){
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopLoading();
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTION".equals(action)) {
                // mLoginB swallows exactly one refresh broadcast.
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else {
                    if (mWebView.sessionOut) {
                        // mNeedRefresh is set before loadUrl, which clears it. It therefore stays
                        // true, deferring the reload to onResume, only when no success URL is
                        // known.
                        mNeedRefresh = true;
                        mWebView.sessionOut = false;
                        if (mWebView.getSuccessUrl() != null
                                && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                            loadUrl(mWebView.getSuccessUrl(), true);
                        }
                    } else {
                        mNeedRefresh = true;
                    }
                }
            } else if ("CHANGE_CITY_REFRESH_ACTION".equals(action)) {
                refresh();
            }
            
            // Checked independently of the branches above and ignoring case.
            if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(action)) {
                updateUIResource();
            }
        }

    };

    /** Loads the url and starts the timeout timer.
     * @param url the url to be loaded.
     * @param goOn whether to clear the session storage and cookies and bypass the cache.
     */
    final void loadUrl(String url, boolean goOn) {
        // mWebView is null before initView and after onDestroy, so loads requested then are
        // dropped.
        if (mWebView == null) {
            return;
        }

        // Clearing mHasCanceled lets the client callbacks that follow count as success again.
        startTimeoutTimer();
        mHasCanceled = false;
        mNeedRefresh = false;
        mUrl = url;
        // goOn runs the page script clearSessionStorage on the current page, clears cookies and
        // disables the cache. Otherwise the cache is preferred. The cache mode stays in the
        // settings for later loads too.
        if (goOn) {
            mWebView.loadUrl("javascript:clearSessionStorage()");
            mWebView.clearCookies(this);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.loadUrl(url);
    }
    
    /**
     * Reloads the last web address with session and cache cleared. It is used by pull refresh,
     * menu item 0, the city-change broadcast and JSWebView's refreshView hook.
     */
    final void refresh() {
        loadUrl(mUrl, true);
    }
    
    /**
     * Each task captures its own timer and returns if mTimer has since changed. The timer is
     * cleared under the lock, and the message is posted outside it.
     */
    final synchronized void startTimeoutTimer() {
        if (mTimer == null) {
            final Timer timer = new Timer();
            mTimer = timer;
            mTimeoutTask = new TimerTask() {
                
                @Override
                public void run() {
                    synchronized (CommonWebPage.this) {
                        if (mTimer != timer) {
                            return;
                        }
                        stopTimeoutTimer();
                    }
                    mTimeoutHandler.sendEmptyMessage(0);
                    
                }
            };
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so nulling it makes the next
     * startTimeoutTimer create a fresh one.
     */
    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    
    /**
     * Called from initView and on the skin-switch broadcast; SkinManager supplies the color for
     * the current skin.
     */
    final void updateUIResource() {
        // 正文背景
        mPageContentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
    }
    
    private FrameLayout mPageContentLayout;
    private PullRefreshLayout mPullRefreshView;
    private LogionLoadingHintView mLogionLoadingHintView;
    
    /**
     * A missing or empty "URL" extra finishes the activity, but reading the remaining extras
     * continues. If the "msgList" JSON fails to parse, mRecommendInf stays null and no report is
     * sent.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if (intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0) {
            mUrl = intent.getStringExtra("URL");
        } else {
            finish();
        }

       mIsFromNotice = intent.getBooleanExtra("isFromNotice", false);
       if(mIsFromNotice) {
             try {
                mRecommendInf = new JSONObject(intent.getStringExtra("msgList"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
       }
    }
    
    /**
     * The receiver registered here is unregistered in onDestroy.
     */
    private void initData(){
        getIntentData();
        
        IntentFilter mIntentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTION");
        mIntentFilter.addAction("CHANGE_CITY_REFRESH_ACTION");
        mIntentFilter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }
    
    /**
     * The content frame holds the pull-refresh layout, which wraps a container with the web view
     * and progress bar. The hint view is added last so it sits on top. The web view stays
     * invisible until a success or error reveals it.
     */
    private void initView(){
        mPageContentLayout = (FrameLayout)findViewById(R.id.simple_page_content_frameLayout);
        updateUIResource();
        
        mWebView =  new JSWebView(this){
            @Override
            protected void refreshView() {
                CommonWebPage.this. refresh();
            }
        };
        
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);
        
        FrameLayout mDataContainer = new FrameLayout(this);
        mDataContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        mDataContainer.addView(mWebView);
        mDataContainer.addView(mProgressBar.getProgressBar());
        
        mPullRefreshView = new PullRefreshLayout(this, mDataContainer, mWebView, this);
        
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        mLogionLoadingHintView = (LogionLoadingHintView)mLayoutInflater.inflate(R.layout.logion_loading_data_hint, null);
        
        mPageContentLayout.addView(mPullRefreshView);
        mWebView.setVisibility(View.INVISIBLE);
        mPageContentLayout.addView(mLogionLoadingHintView);
    }
    
    /**
     * Back only records the press here. Acting on key up means a back release without a matching
     * press is consumed and ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mIsKeyDown = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsKeyDown) {
                mIsKeyDown = false;
                // With no connection, or with no page ever loaded, back closes the activity.
                // Otherwise the script named c2b_pressGoBack.js is run in the page, which then
                // decides how to go back.
                if (!NetworkStateManager.getInstance(this).isConnected()) {
                    finish();
                    return result;
                }
                if(!mHasEverSucceeded){
                    finish();
                    return result;
                }
                String javascript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + javascript);
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
    
    /**
     * The on-screen back button follows the same rule as the hardware back key.
     */
    @Override
    protected void onBackButtonClick() {
        if (!NetworkStateManager.getInstance(this).isConnected()) {
            finish();
            return;
        }
        if(!mHasEverSucceeded){
            finish();
            return;
        }
        String javascript = mWebView.getJavaScript("c2b_pressGoBack.js");
        mWebView.loadUrl("javascript:" + javascript);
    }
    
    public void pullRefreshFinish(boolean status){
        if(mPullRefreshView != null){
            mPullRefreshView.finishRefresh(status);
        }
    }

    @Override
    public void pullRefreshStart() {
        refresh();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        initData();
        initView();
        
        registerSkinView(mPullRefreshView);
        registerSkinView(mLogionLoadingHintView);
        registerSkinView(mWebView);
        CommonSecondaryPageLayout mTitle = (CommonSecondaryPageLayout)findViewById(R.id.common_secondary_page_layout);
        registerSkinView(mTitle);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer prevents a late timeout from reaching the destroyed web view, and
        // nulling the web view makes later loadUrl calls return early.
        unregisterReceiver(mBroadcastReceiver);
        stopTimeoutTimer();
        JSWebView.clearHTTPCache();
        mWebView.clearCookies(this);
        mWebView.destroy();
        mWebView = null;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enablePlatformNotifications in onResume.
        WebView.disablePlatformNotifications();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        WebView.enablePlatformNotifications();
        // A pending refresh reloads fully. Otherwise a canceled state (first resume, error or
        // timeout) retries mUrl cache-first, so returning to the page after a failure reloads it.
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }
    
    final void sendRecommendMsgRequest() throws JSONException {

        RecommendMsgClickPresenter temp = new RecommendMsgClickPresenter(CommonWebPage.this, null);

        if (mRecommendInf != null) {

            // The first three keys use getString, so a missing one throws JSONException, which
            // onPageFinished catches, and no request is sent. The remaining keys are optional, and
            // two are renamed: "recommendTerminalNodeId" to "terminalNodeId" and "uesurl" to
            // "uesUrl".
            String recommendMsgId = mRecommendInf.getString("recommendMsgId");
            String recommendType = mRecommendInf.getString("recommendType");
            String contentType = mRecommendInf.getString("contentType");
            String contentId = mRecommendInf.optString("contentId");
            String recommendMsgPriority = mRecommendInf.optString("recommendMsgPriority");
            String terminalNodeId = mRecommendInf.optString("recommendTerminalNodeId");
            String uesUrl = mRecommendInf.optString("uesurl");

            Bundle args = new Bundle();
            args.putString("recommendMsgId", recommendMsgId);
            args.putString("recommendType", recommendType);
            args.putString("contentType", contentType);
            if(contentId != null) {
                args.putString("contentId", contentId);
            }
            if(recommendMsgPriority != null) {
                args.putString("recommendMsgPriority", recommendMsgPriority);
            }
            if(terminalNodeId != null) {
                args.putString("terminalNodeId", terminalNodeId);
            }
            if(uesUrl != null) {
                args.putString("uesUrl", uesUrl);
            }
            temp.sendRequestWithParams(args);
        }
    }
    
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The item tag is parsed as an int; only item 0 is handled, by dismissing the panel
            // and refreshing.
            switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                mCenterMenuPanel.dismiss();
                refresh();
                break;
            }
            
        }
    };
    
    /**
     * Builds a new panel from menu config 77 on each call. The window layout is screen-width,
     * content-height, a sub-window anchored at bottom center.
     */
    private void setCenterMenuPanel() {

        if (mCenterMenuPanel != null) {
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new MenuConfig();
            mCenterMenuItem.loadMenuConfig(77);
            mCenterMenuPanel = new CenterMenuView(this, mCenterMenuItem.getIconIds(), mCenterMenuItem.getTitleIds(),
                    mCenterMenuItem.getItemIds());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = getWindowManager();
            mCenterMenuPanel.setWindowManager(wm);

            lp = new WindowManager.LayoutParams(mCenterMenuPanel.getScreenDimension(this),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);

            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }

    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

        // Menu key down builds the panel and attaches it only when it has no parent, so repeated
        // presses do not add it twice. Every other event, including menu key up, goes to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            setCenterMenuPanel();
            if (mCenterMenuPanel.getParent() == null) {
                wm.addView(mCenterMenuPanel, lp);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    
}
