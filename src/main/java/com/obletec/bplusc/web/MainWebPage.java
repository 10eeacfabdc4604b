/*
 * Shows one web-based main-screen channel (the code singles out newspaper, listening and
 * personal-space tabs) inside a pull-to-refresh WebView with a block progress bar.
 * updatePageVariables picks the tab, restores its saved URL and flags, and onResume then loads it,
 * with or without the cache, through loadUrl. The WebViewClient moves that load through started,
 * finished, error and timeout states; it shares mHasCanceled, mNeedRefresh, mCompleteData and
 * mView with the broadcast receiver and the lifecycle methods. The menu key opens a floating menu
 * whose click listener can refresh, ask for login, open the login page or toggle the night skin.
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
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginOption;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 报刊、听书、我的空间等频道的网页主页面
 */
public class MainWebPage extends BaseMainView implements PullRefreshListener,
        UiResourceUpdatable {

    /**
     * 保存页面变量用的键，如是否已取消、是否需要刷新、页面地址
     */
    private final String VARIABLE_TAG_HAS_CANCELED = "VARIABLE_TAG_HAS_CANCELED";
    /**
     * Per-tab flag: when true, the next onResume reloads the page with its cache cleared.
     */
    private final String VARIABLE_TAG_NEED_REFRESH = "VARIABLE_TAG_NEED_REFRESH";
    /**
     * Per-tab page address restored into mUrl by updatePageVariables.
     */
    private final String VARIABLE_TAG_URL = "VARIABLE_TAG_URL";

    /**
     * Variables
     */
    WebView mView;
    /**
     * WebView that actually loads content; its refreshView hook calls refresh(), and onDestroy
     * sets it to null.
     */
    JSWebView mWebView;
    /**
     * mUrl is the address passed to the last loadUrl and is also used to decide which links stay
     * in this tab; mBottomNavigationTabTag is the key used to look up the newspaper catalog URL.
     */
    String mUrl, mBottomNavigationTabTag;
    CenterMenuView mCenterMenuPanel;
    private ProgressBarImplBlock mProgressBar;
    /**
     * Data map of the current tab, set by updatePageVariables; it is also the key into
     * mTabVariablesMap, and setTopTitle reads the navigation tags from it.
     */
    private HashMap mDataMap;
    /**
     * True when no live load belongs to this page: it starts true and is set again by errors and
     * saved state, so WebView callbacks return early and onResume knows to reload.
     */
    boolean mHasCanceled = true;
    /**
     * Set by the refresh broadcast; the next onResume then reloads with the cache cleared.
     */
    boolean mNeedRefresh = false;
    /**
     * Whether the current load reached an end (finished, load-finished resource, or error);
     * onResume uses it to decide whether to show the loading hint.
     */
    boolean mCompleteData = false;
    /**
     * Channel flags derived from CHANNEL_NAVIGATION_VIEW in updatePageVariables; the listening
     * flag is cleared after its first onPageStarted, so the notice runs once per tab switch.
     */
    boolean mIsNewsPaperChannel = false ;
    boolean mIsListeningChannel = false ;
    private boolean mIsPersonalChannel = false ;

    /**
     * At most one timeout timer exists at a time; a null value means none is running.
     */
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;

    /** 保存的web页面变量 */
    private HashMap mTabVariablesMap = new HashMap();

    /**
     * 超时时长
     */
    private final int TIME_OUT_DELAY = 45000;

    /**
     * UiResourceUpdatable侦听器
     */
    protected List mSkinViewList = new ArrayList();

    /** 下拉刷新视图 */
    private PullRefreshLayout mPullRefreshView;

    /**
     * 弹出菜单配置标识
     */
    private int Tag_Activity;

    /**
     * Center的选项集合对象
     */
    private MenuConfig mCenterMenuItem;

    /**
     * Window layout for the floating center menu, built in setCenterMenuPanel before
     * dispatchKeyEvent adds the panel.
     */
    private WindowManager.LayoutParams lp;

    private WindowManager wm;

    /**
     * Construction order matters: the receiver is registered first, and the two skin views are
     * registered only after initView has created them.
     */
    public MainWebPage(SuperAbstractActivity parent) {
        super(parent, parent);
        mParent = parent;
        initData();
        initView();

        registerSkinView(mPullRefreshView);
        registerSkinView(mWebView);
    }

    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WEB_VIEW_REFRESH_ACTION");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLE");
        filter.addAction("PERSONAL_PAGE_BIND_BROADCAST");
        // Registered here and unregistered only in onDestroy, so the page hears these broadcasts
        // even while paused.
        mParent.registerReceiver(mBroadcastReceiver, filter);
    }

    private void initView() {
        // Web 视图
        mWebView = new JSWebView(mParent) {
            @Override
            protected void refreshView() {
                // Lets the web view ask the page to reload the current URL with the cache cleared.
                MainWebPage.this.refresh();
            }
        };
        mWebView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);

        // 外层 Frame 布局，用于叠放进度条
        FrameLayout layout = new FrameLayout(mParent);
        layout.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 进度条
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        layout.addView(mWebView);
        layout.addView(mProgressBar.getProgressBar());

        // 可下拉刷新的容器
        mPullRefreshView = new PullRefreshLayout(mParent, layout, mWebView,
                this);
        addView(mPullRefreshView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean retVal = true;
        // 捕获Menu键的操作
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A new panel is built on each menu press, so its items match the current login state
            // and skin.
            setCenterMenuPanel();
            // Attaches the panel only when it is not already in a window, which avoids adding the
            // same view twice.
            if (mCenterMenuPanel.getParent() == null) {
                wm.addView(mCenterMenuPanel, lp);
            }
        } else {
            // Other keys, and the menu key's ACTION_UP, take the normal dispatch path.
            retVal = super.dispatchKeyEvent(event);
        }
        return retVal;
    }

    @Override
    public boolean handleResult(int lRequestID) {
        return false;
    }

    @Override
    public void onDestroy() {
        // The timer goes first so that a late timeout cannot reach a WebView that has been
        // destroyed.
        stopTimeoutTimer();
        if (mBroadcastReceiver != null) {
            mParent.unregisterReceiver(mBroadcastReceiver);
            // Setting the receiver to null guards against unregistering twice if onDestroy runs
            // again.
            mBroadcastReceiver = null;
        }
        if (mWebView != null) {
            // Clears the shared HTTP cache and this view's cookies before the WebView is
            // destroyed.
            JSWebView.clearHTTPCache();
            mWebView.clearCookies(mParent);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Static WebView call that affects platform notifications for all WebViews in the process;
        // onResume turns them back on.
        WebView.disablePlatformNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideCancelView();
        // If the last load never completed, the loading hint is shown again when the page comes
        // back.
        if (mCompleteData) {
            hideLogionLoadingHintView();
        } else {
            showLogionLoadingHintView();
        }

        WebView.enablePlatformNotifications();

        // A pending refresh wins and reloads without cache; otherwise a cancelled or never-started
        // page loads with cache preferred; a load that is still live is left alone.
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        }else if(mHasCanceled){
            loadUrl(mUrl, false);}
    }

    @Override
    public void onStop() {

    }

    /* 以下为下拉刷新用 */
    public void pullRefreshFinish(boolean success) {
        if (mPullRefreshView != null) {
            // Ends the pull animation; success is false when called from the error paths.
            mPullRefreshView.finishRefresh(success);
        }
    }

    @Override
    public void pullRefreshStart() {
        refresh();
    }

    @Override
    public void refresh() {
        loadUrl(mUrl, true);
    }

    @Override
    public void savePageVariables() {
        // Stores the tab's state under its data map so updatePageVariables can restore it when the
        // user returns to this tab.
        super.savePageVariables();
        HashMap varMap = new HashMap();
        // Always saved as true, so returning to the tab counts as cancelled and onResume reloads
        // it.
        varMap.put(VARIABLE_TAG_HAS_CANCELED, true);
        varMap.put(VARIABLE_TAG_NEED_REFRESH, mNeedRefresh);

        // The newspaper URL is looked up again from the local catalog; other channels store the
        // TOP_NAVIGATION_VIEW value, not the address the user browsed to.
        if (mIsNewsPaperChannel) {
            varMap.put(VARIABLE_TAG_URL, LocalLoginUtil.getInstance(mParent)
                    .getCatalogValue(
                            mBottomNavigationTabTag));
        } else {
            varMap.put(VARIABLE_TAG_URL,
                    mDataMap.get("TOP_NAVIGATION_VIEW"));
        }

        mTabVariablesMap.put(mDataMap, varMap);
    }

    @Override
    public void sendRequest() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void updatePageVariables(HashMap aDataMap) {
        super.updatePageVariables(aDataMap);
        mDataMap = aDataMap;
        mBottomNavigationTabTag = (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
        // Channel codes: "6" marks newspaper, "5" listening, and CHANNEL_TAG_MYSPACE the personal
        // page; any other value clears all three flags.
        mIsNewsPaperChannel = "6".equals(mDataMap.get("CHANNEL_NAVIGATION_VIEW"));
        mIsListeningChannel = "5".equals(mDataMap.get("CHANNEL_NAVIGATION_VIEW"));
        mIsPersonalChannel = "CHANNEL_TAG_MYSPACE".equals(mDataMap.get("CHANNEL_NAVIGATION_VIEW"));

        HashMap varMap = (HashMap) mTabVariablesMap.get(mDataMap);
        // A tab seen for the first time gets defaults: cancelled, no refresh pending, and its
        // start URL, so onResume loads it.
        if (varMap == null) {
            varMap = new HashMap();
            varMap.put(VARIABLE_TAG_HAS_CANCELED, true);
            varMap.put(VARIABLE_TAG_NEED_REFRESH, false);
            if (mIsNewsPaperChannel) {
                varMap.put(VARIABLE_TAG_URL, LocalLoginUtil.getInstance(mParent)
                        .getCatalogValue(
                                mBottomNavigationTabTag));
            } else {
                varMap.put(VARIABLE_TAG_URL,
                        mDataMap.get("TOP_NAVIGATION_VIEW"));
            }
        }

        mHasCanceled = (Boolean) varMap.get(VARIABLE_TAG_HAS_CANCELED);
        mNeedRefresh = (Boolean) varMap.get(VARIABLE_TAG_NEED_REFRESH);
        mUrl = (String) varMap.get(VARIABLE_TAG_URL);
        // An empty newspaper URL means the catalog value was not yet known when saved, so the
        // lookup is tried again; if it is still empty, NEWSPAPER_TAB_URL_AVAILABLE fills it in
        // later.
        if ("".equalsIgnoreCase(mUrl) && mIsNewsPaperChannel) {
            mUrl = LocalLoginUtil.getInstance(mParent).getCatalogValue(
                    mBottomNavigationTabTag);
        }
    }

    @Override
    public void updateUIResource() {
        // Picks the error page that matches the current skin; the base URL stays error.html in
        // both cases.
        String html = ReaderPreferences.getSkinMode().equals(
                "com.renvilia.reader.skin.night") ? "error_night.html" : "error.html";
         // mView is non-null only while an error page is shown, so a skin change redraws that
         // error page in the new style.
         if (mView != null) {
                mView.loadDataWithBaseURL("file:///android_asset/error.html",
                        AppHelper.readAssetFile(mParent, html),
                        "text/html", "utf-8", null);
        }
        // 通知UiResourceUpdatable视图更新UI资源
        for (Iterator it = mSkinViewList.iterator(); it.hasNext();) {
            UiResourceUpdatable updatable = (UiResourceUpdatable) it.next();
            if (updatable != null) {
                updatable.updateUIResource();
            }
        }
    }

    /** WebView客户端设置 */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            // 若已取消，则直接返回
            if (mHasCanceled) {
                return;
            }
            // Some resources mark the page as done before onPageFinished fires; in that case the
            // page is treated as complete and the hint and timer end early.
            if (StringUtils.isLoadFinishedResource(url)) {
                // 加载到该资源即视为数据已加载完成
                mCompleteData = true;
				pullRefreshFinish(true);
				setTopTitle(view.getTitle());

				hideLogionLoadingHintView();
				stopTimeoutTimer();
                // Clearing mView means later skin changes will not overwrite real content with the
                // error page.
                mView = null;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The timer is stopped before the cancel check, so it also ends when the error page
            // itself finishes loading.
            stopTimeoutTimer();
            // 若已取消，则直接返回
            if (mHasCanceled) {
                return;
            }
            mCompleteData = true;
			pullRefreshFinish(true);
            setTopTitle(view.getTitle());

            hideLogionLoadingHintView();
            stopTimeoutTimer();
            mView = null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 若是首次进入听书频道，则给用户Toast提示
            if (mIsListeningChannel) {
            	// The flag is cleared first so that redirects and later page starts in this tab do
            	// not repeat the notice.
            	mIsListeningChannel = false;
                listenNotice();
            }

            // Does nothing if a timer is already running, so the 45 second limit counts from the
            // first start of a chain of loads.
            startTimeoutTimer();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // 若发生错误则取消网络请求，加载错误页面
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            String html = ReaderPreferences.getSkinMode().equals(
                    "com.renvilia.reader.skin.night") ? "error_night.html"
                    : "error.html";
            // The asset error page is loaded into the same view, and mView remembers that view so
            // updateUIResource can restyle it.
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppHelper.readAssetFile(mParent, html),
                    "text/html", "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(
                    R.color.background_color_oct));
            mView = view;

            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // 若收到SSLError，取消网络请求，加载错误页面
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            // Cancelling the handler stops the load, so pages with certificate errors are not
            // shown.
            handler.cancel(); // 证书校验失败时不继续加载
            String html = ReaderPreferences.getSkinMode().equals(
                    "com.renvilia.reader.skin.night") ? "error_night.html"
                    : "error.html";
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppHelper.readAssetFile(mParent, html),
                    "text/html", "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(
                    R.color.background_color_oct));
            mView = view;

            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        /**
         * 跳转拦截
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "sms:" is rewritten for the SMS app: "sms:12345" becomes
            // "smsto:12345", using the text that follows the first "sms:".
            if (url.indexOf("sms:") != -1) {
                Uri smsUri = Uri.parse("smsto:"
                        + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                try {
                    mParent.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("tel:") || url.contains("about:blank")) {
                // 电话和空白页直接拦截
            } else {
                // Newspaper links, tab links and links that contain the current mUrl stay in this
                // tab and load with cache preferred; all other links open in a separate
                // CommonWebPage activity.
                if (mIsNewsPaperChannel || isTabUrl(url)
                        || url.contains(mUrl)) {
                    // 报刊频道、tab跳转或当前页面内的跳转，直接在当前tab中打开
                    loadUrl(url, false);
                } else {
                    // 其他跳转打开公共窗口
                    Intent intent = new Intent(mParent, CommonWebPage.class);
                    intent.putExtra("URL", url);
                    mParent.startActivity(intent);
                }
            }
            // Always returns true, so the WebView never navigates by itself; each URL goes through
            // loadUrl or another activity, or is dropped.
            return true;
        }
    };

    /**
     * 判断是否是tab跳转的网址
     */
    final boolean isTabUrl(String url) {
        // Tab links are marked by the ftl_isTab=1 query text anywhere in the URL.
        return url.contains("ftl_isTab=1");
    }

    /**
     * 首次进入听书频道
     */
    final void listenNotice() {
        NetworkType type = NetworkStateManager.getInstance(mParent)
                .getNetworkType();
        // On Wi-Fi the first-visit flag is set without a toast; on other networks the toast
        // appears only if the flag is not yet set, then the flag is set.
        if (type == NetworkType.WIFI) {
            ReaderPreferences.setFirstInListenbookChannel(true);
            ReaderPreferences.commit();
        } else {
            if (!ReaderPreferences.isFirstInListenbookChannel()) {
                Toast.makeText(mParent,
                        R.string.toast_first_in_listenbook_channel,
                        Toast.LENGTH_LONG).show();
                ReaderPreferences.setFirstInListenbookChannel(true);
                ReaderPreferences.commit();
            }
        }
    }

    /**
     * 加载url
     *
     * @param clearCache 是否清除缓存
     */
    final void loadUrl(String url, boolean clearCache) {
        // Starts the timer before loading and marks the page live, which cancels any pending
        // refresh request.
        startTimeoutTimer();
        mHasCanceled = false;
        mNeedRefresh = false;
        if(mIsPersonalChannel) {
            // Personal-page URLs are rewritten by JSWebView before being stored in mUrl and
            // loaded.
            url = JSWebView.updatePersonalPageUrl(url);
        }
        mUrl = url;
         if (clearCache) {
			 // Clearing session storage, cookies and cache forces a full fetch; the cache mode
			 // stays on the settings until the next loadUrl changes it.
			 mWebView.loadUrl("javascript:clearSessionStorage()");
			 mWebView.clearCookies(mParent);
			 mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		 } else {
			 mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		 }
         mWebView.loadUrl(url);
    }

    /**
     * 注册视图
     */
    private void registerSkinView(UiResourceUpdatable aSkinView) {
        mSkinViewList.add(aSkinView);
    }

    /**
     * 创建弹出菜单
     */
    private void setCenterMenuPanel() {
        // Any previous panel is dropped, so the block below always builds a new one.
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel = null;
        }
        // 根据是否登录来选择要创建的弹出菜单
        if (mCenterMenuPanel == null) {

            LoginOption option = LoginManager.getLoginOption();
            // 根据登录情况设置要显示的菜单选项
            switch (option) {
            // Menu config id from login state and skin: logged in gives 75 with the default skin
            // and 79 otherwise; logged out gives 76 or 80. Any other option keeps the previous
            // Tag_Activity.
            case OPTION_LOGIN:
                if (ReaderPreferences.getSkinMode().equals(
                        "default")) {
                    // 未换肤时显示已登录、日间的弹出菜单
                    Tag_Activity = 75;
                } else {
                    // 已换肤时显示已登录、夜间的弹出菜单
                    Tag_Activity = 79;
                }
                break;
            case OPTION_LOGOUT:
                if (ReaderPreferences.getSkinMode().equals(
                        "default")) {
                    // 未换肤时显示未登录、日间的弹出菜单
                    Tag_Activity = 76;
                } else {
                    // 已换肤时显示未登录、夜间的弹出菜单
                    Tag_Activity = 80;
                }
                break;
            }

            mCenterMenuItem = new MenuConfig();
            mCenterMenuItem.loadMenuConfig(Tag_Activity);
            mCenterMenuPanel = new CenterMenuView(mParent,
                    mCenterMenuItem.getIconIds(),
                    mCenterMenuItem.getTitleIds(),
                    mCenterMenuItem.getItemIds());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            // 启用菜单第 0 项
            switch (option) {
            case OPTION_LOGIN:
                mCenterMenuPanel.enableItem(0);
                break;
            case OPTION_LOGOUT:
                mCenterMenuPanel.enableItem(0);
                break;
            }

            wm = mParent.getWindowManager();
            mCenterMenuPanel.setWindowManager(wm);
            // Panel width comes from getScreenDimension, height wraps content, and the window is
            // an application panel drawn transparently.
            lp = new WindowManager.LayoutParams(
                    mCenterMenuPanel.getScreenDimension(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            // Places the menu at the bottom centre of the screen; clicks go to
            // mPopupMenuClickListener.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    /**
     * 通知 Activity 更新 Action Bar 的标题
     */
    final void setTopTitle(String title) {
        // Broadcasts the title together with this tab's channel and bottom-navigation tags so the
        // activity can update the matching header; it needs mDataMap to be set.
        Intent intent = new Intent("MAIN_SCREEN_TOP_TITLE_UPDATE");
        intent.putExtra("CHANNEL_NAVIGATION_VIEW",
                (String) mDataMap.get("CHANNEL_NAVIGATION_VIEW"));
        intent.putExtra("BOTTOM_NAVIGATION_VIEW",
                (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW"));
        intent.putExtra("TOP_TITLE_VIEW", title);
        mParent.sendBroadcast(intent);
    }

    /**
     * 超时处理
     */
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles a timeout as a load error: loading stops, and the forced error callback with
            // code 0 shows the error page and stops the timer.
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
     * 开启超时计时
     */
    final void startTimeoutTimer() {
        // A running timer is kept, so repeated calls never schedule a second timeout; the task
        // fires once after TIME_OUT_DELAY, which is 45 seconds.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * 停止超时计时
     */
    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * 监听广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("WEB_VIEW_REFRESH_ACTION".equals(action)) {
                // Refresh broadcasts are handled in priority order: a login flag is just consumed,
                // a session timeout reloads the success URL without cache if there is one, and
                // anything else clears the cache and leaves a refresh for the next onResume.
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    // The refresh flag is set before loadUrl, so if a success URL is loaded,
                    // loadUrl resets it; otherwise the reload happens at the next onResume.
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                    	loadUrl(mWebView.getSuccessUrl(), true);
                    }
                } else {
                    mWebView.clearCache(true);
                    mNeedRefresh = true;
                }
            } else if ("NEWSPAPER_TAB_URL_AVAILABLE".equals(action)) {
                // Only a newspaper tab still waiting for its catalog URL uses this broadcast; it
                // loads right away only if a load is already live, and otherwise waits for
                // onResume.
                if (mIsNewsPaperChannel && (mUrl == null || mUrl.equalsIgnoreCase(""))) {
                    mUrl = LocalLoginUtil.getInstance(mParent)
                            .getCatalogValue(mBottomNavigationTabTag);
                    if (!mHasCanceled) {
                        loadUrl(mUrl, false);
                    }
                }
            } else if("PERSONAL_PAGE_BIND_BROADCAST".equals(action)) {//取消绑定手机号码广播
                handleUnbindPayMsisn(intent);
            }
        }
    };

    private void handleUnbindPayMsisn(Intent intent) {
        // The same broadcast first asks for a loading hint and later reports the unbind result;
        // the page reloads with the cache cleared only on success.
        Boolean isShowLoading = intent.getBooleanExtra("showLoadingHint" , false);
        if(isShowLoading){//显示loading
            showLoadingHint();
        }else{
            hideLoadingHint();
            Boolean isUnBndMsisn = intent.getBooleanExtra("UNBIND_SUCCESS" , false);//解绑结果
            if(isUnBndMsisn){//解绑成功，刷新页面
                refresh();
            }
        }
    }

    /**
     * 弹出菜单的ClickS监听实现类
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each menu item's tag holds a numeric id; ids other than 0, 2, 32, 33 and 46 are
            // ignored.
            switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                mCenterMenuPanel.dismiss();
                refresh();
                break;
            case 2:
                mCenterMenuPanel.dismiss();
                // Asks for login; once logged in, mRecommendAgent opens the recommend page.
                LoginManager.requireLogin(mParent, mRecommendAgent);
                break;
            case 32:
            case 33: {
                mCenterMenuPanel.dismiss();

                LoginOption option = LoginManager.getLoginOption();
                LoginManager.openLoginPage(mParent, option);

                break;
            }
            case 46: {
                mCenterMenuPanel.dismiss();
                boolean loadSultans = SkinManager
                        .loadSkin("com.renvilia.reader.skin.night");
                if (!loadSultans) {
                    // If the night skin cannot be loaded, a plugin download dialog is offered
                    // instead of switching.
                    PluginDownloadDialog dialog = new PluginDownloadDialog("0101");
                    dialog.show(mParent.getSupportFragmentManager() , "dialog");
                } else {
                    // The skin toggles: default switches to night, and night switches back to
                    // default. Each switch stores the mode, broadcasts SKIN_SWITCH_BROADCAST and
                    // sets the night-theme flag before the commit.
                    if (ReaderPreferences.getSkinMode().equals(
                            "default")) {
                        loadSultans = SkinManager
                                .loadSkin("com.renvilia.reader.skin.night");
                        if (!loadSultans) {
                            break;
                        }
                        ReaderPreferences
                                .setSkinMode("com.renvilia.reader.skin.night");
                        mParent.sendBroadcast(new Intent(
                                "SKIN_SWITCH_BROADCAST"));
                        ReaderPreferences.setNightTheme(true);
                    } else if (ReaderPreferences.getSkinMode()
                            .equalsIgnoreCase("com.renvilia.reader.skin.night")) {
                        loadSultans = SkinManager.loadSkin("");
                        ReaderPreferences
                                .setSkinMode("default");
                        mParent.sendBroadcast(new Intent(
                                "SKIN_SWITCH_BROADCAST"));
                        ReaderPreferences.setNightTheme(false);
                    }
                    ReaderPreferences.commit();
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * 登录后打开推荐页面
     */
    LoginCallback mRecommendAgent = new LoginCallback() {
        @Override
        public void execute() {
            Intent intent = new Intent(mParent, RecommendBook.class);
            // Opens the recommend screen with recommend_style set to 1.
            intent.putExtra("recommend_style", 1);
            mParent.startActivity(intent);
        }
    };
}
