/*
 * Hosts a web page inside a pull-to-refresh layout and shows a loading hint until the page is
 * done. The page is dropped if it takes longer than 45 seconds. The constructor registers a
 * broadcast receiver, builds the views and starts the first load through loadUrl. loadUrl arms a
 * single-shot timer and picks the cache mode. The WebViewClient callbacks then stop the timer and
 * hide the hint when the page completes, or swap in a bundled error page when it fails. Two flags,
 * mHasCanceled and mNeedRefresh, decide what onResume reloads, and mView decides what a skin
 * change redraws. The host activity must call onResume, onPause and onDestroy. The menu key opens
 * a centre menu panel that is attached straight to the window manager.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalFileActivity;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackManager;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PullRefreshListener so a pull gesture calls refresh(), and UiResourceUpdatable so a
 * skin switch redraws this page and its registered child views.
 */
public class NewsstandWebPage extends FrameLayout implements PullRefreshListener, UiResourceUpdatable {

    /**
     * 45,000 ms, measured from when startTimeoutTimer schedules the single TimeoutTask.
     */
    private final int TIME_OUT_DELAY = 45 * 1000;
    
    private LogionLoadingHintView mLogionLoadingHintView;
    
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;
    
    private PullRefreshLayout mPullRefreshView;
    
    /**
     * Starts true and is set true again by the error callbacks, so page callbacks ignore the
     * bundled error page's own load events and onResume knows to reload; loadUrl resets it to
     * false.
     */
    boolean mHasCanceled = true;
    /**
     * Set by the refresh broadcast and consumed by onResume, which then reloads with the cache
     * cleared; every loadUrl call resets it.
     */
    boolean mNeedRefresh = false;
    
    JSWebView mWebView;
    
    private ProgressBarImplBlock mProgressBar;
    
    /**
     * Untyped list of UiResourceUpdatable views; updateUIResource casts each entry back and
     * forwards the skin change to it.
     */
    protected List mSkinViewList;

    LocalMainActivity mParent;
    
    Context mContext;
    
    // 打开url地址链接
    String mUrl;
    
    /**
     * The WebView currently showing the error page, or null once a real load completes;
     * updateUIResource reloads the error page into it so its colours follow the new skin.
     */
    WebView mView;
    
    /**
     * initView creates the hint view (via showLogionLoadingHintView), the refresh layout and the
     * web view, so the three registerSkinView calls must come after it or they would register
     * nulls.
     */
    public NewsstandWebPage(Context context, LocalMainActivity parent, String url) {
        super(context);
        mSkinViewList = new ArrayList();
        mContext = context;
        mParent = parent;
        mUrl = url;
        initData();
        initView();
        
        registerSkinView(mLogionLoadingHintView);
        registerSkinView(mPullRefreshView);
        registerSkinView(mWebView);
        
    }

    /**
     * Only detaches the hint and keeps the instance, so showLogionLoadingHintView can reattach it
     * later without inflating again; after onDestroy nulls the field this does nothing.
     */
    final void hideLogionLoadingHintView(){
        if(null != mLogionLoadingHintView){
            mLogionLoadingHintView.stopLoading();
        	removeView(mLogionLoadingHintView);
        }
    }
    
    /**
     * The receiver is registered on the parent activity rather than on this view, which is why
     * onDestroy has to unregister it there.
     */
    private void initData() {
    	IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTION");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLE");
        mParent.registerReceiver(mBroadcastReceiver, filter);
    }


    private void initView() {
		// Routes JSWebView's refreshView hook back to refresh(), so a refresh requested by the
		// page also clears session storage, cookies and the cache.
		mWebView = new JSWebView(mParent) {
			@Override
			protected void refreshView() {
				NewsstandWebPage.this.refresh();
			}
		};
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);
    	FrameLayout contentLayout = new FrameLayout(mParent);
    	contentLayout.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    	
        // The progress bar follows the web view's loading progress; it is added to contentLayout
        // after the web view, so it draws on top of it.
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        
        contentLayout.addView(mWebView);
        contentLayout.addView(mProgressBar.getProgressBar());
        // The pull layout wraps the content, and this page is its listener, so pulling down ends
        // in pullRefreshStart.
        mPullRefreshView = new PullRefreshLayout(mParent, contentLayout, mWebView, this);
        this.addView(mPullRefreshView);
        // The hint is visible before the first load starts; a completed load, an error or the
        // timeout hides it.
        showLogionLoadingHintView();
        setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        loadUrl(mUrl, false);
	}
    
    /**
     * Records the URL so refresh and onResume can reuse it, and clears both flags. The cache mode
     * set here stays on the WebSettings for later navigations too: true wipes session storage and
     * cookies and bypasses the cache, false serves from the cache before the network.
     */
    final void loadUrl(String url, boolean bCleanCache) {
        startTimeoutTimer();
        mHasCanceled = false;
        mNeedRefresh = false;
        mUrl = url;
        if (bCleanCache) {
            // The script runs in the page that is still loaded, before the new URL replaces it.
            mWebView.loadUrl("javascript:clearSessionStorage()");
            mWebView.clearCookies(mParent);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.loadUrl(url);
    }
    
    /**
     * Reloads the current URL with the cache bypassed; used by the pull gesture, menu item 0 and
     * the web view's own refresh hook.
     */
    final void refresh() {
        loadUrl(mUrl, true);
    }
    
    WebViewClient mWebViewClient = new WebViewClient() {
        
    	 // Ends the load early when a resource URL matches StringUtils.isLoadCompleteUrl, without
    	 // waiting for onPageFinished; the mHasCanceled check keeps error-page loads from
    	 // counting.
    	 @Override
         public void onLoadResource(WebView view, String url) {
             if(!mHasCanceled && StringUtils.isLoadCompleteUrl(url)) {
                 pullRefreshFinish(true);
                 hideLogionLoadingHintView();
                 stopTimeoutTimer();
                 mView = null;
             }
         }
         
        // Besides ending the load, passes the update count held by the web view to the parent
        // activity; that value may be null.
        @Override
        public void onPageFinished(WebView view, String url) {
            if(!mHasCanceled) {
                pullRefreshFinish(true);
                if(mParent != null){
                	String updateCountStr = mWebView == null ? null : mWebView.getmUpdateCount();
                	mParent.setUpdateCount(updateCountStr);
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
                mView = null;
            }
        }

        // Restarts the timeout on each navigation. startTimeoutTimer does nothing while a timer
        // already exists, so this does not move an existing deadline.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	if(!mHasCanceled) {
        	    startTimeoutTimer();
        	}
        }
        
        // Always returns true, so the WebView never navigates on its own. A URL containing "sms:"
        // becomes an SMS intent using the text after the first "sms:", for example "sms:12345"
        // gives "smsto:12345". Any other URL goes through loadUrl, which rearms the timer and uses
        // the cache first.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if(url.indexOf("sms:") != -1) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    mContext.startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    // With no SMS app installed the link is ignored and the current page stays as
                    // it is.
                    e.printStackTrace();
                }
            } else {
            	loadUrl(url, false);
            }
            return true;
        }

        // Marks the load as cancelled so the coming onPageFinished for the error page is ignored.
        // It then shows the day or night error asset for the current skin and remembers the view
        // so a later skin change can redraw it.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	pullRefreshFinish(false);
            mHasCanceled = true;
            
            String errorPageName = (ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night") ? "error_night.html" : "error.html");
            
            mView = view;
            // The base URL points into the asset folder, so relative references inside the error
            // page resolve against the bundled assets.
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(mParent, errorPageName), "text/html", "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
        	
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedSslError(WebView view,
        		SslErrorHandler handler, SslError error) {
        	// Handled the same way as a network error: the refresh gesture ends as failed and the
        	// error page replaces the content.
        	pullRefreshFinish(false);
            handler.cancel(); // 证书无效时不继续加载
            mHasCanceled = true;
            String errorPageName = (ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night") ? "error_night.html" : "error.html");
            
             mView = view;
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(mParent, errorPageName), "text/html", "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
            
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }
    
    };
    
    /**
     * Only views added here receive updateUIResource calls from this page.
     */
    private void registerSkinView(UiResourceUpdatable skinView) {
        mSkinViewList.add(skinView);
    }
    
    /**
     * Inflates the hint only once and reuses it; the try block absorbs the addView failure when
     * the hint is already attached.
     */
    private void showLogionLoadingHintView() {
        if(null == mLogionLoadingHintView){
            LayoutInflater inflater = LayoutInflater.from(mParent);
            mLogionLoadingHintView = (LogionLoadingHintView) inflater.inflate(
                    R.layout.logion_loading_data_hint, null);
            
        }
        
        try{
        	addView(mLogionLoadingHintView);
        }catch(Exception e){
            // 如果之前已经添加过,会出现异常
        }
    }
    
	/**
	 * Only schedules when no timer exists, so repeated loads share one deadline counted from the
	 * first start after the last stop.
	 */
	final void startTimeoutTimer() {
	    if(mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask();
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
	}

	/**
	 * Sends a single key/value pair as the event parameters.
	 */
	private void startTrackOKEvent(String key,String value, String event) {

	    Map<String, String> map = new HashMap<String, String>();
	    map.put(key, value);
	    TrackManager.getInstance().onEvent(mContext, event, map);

    }
	
	/**
	 * A cancelled java.util.Timer cannot take new tasks, so the field is nulled; the next
	 * startTimeoutTimer then creates a fresh timer.
	 */
	final synchronized void stopTimeoutTimer() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    
    /**
     * Runs on the Timer's background thread, so it only posts message 0 and leaves all view work
     * to mTimeoutHandler.
     */
    class TimeoutTask extends TimerTask {
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            mTimeoutHandler.sendMessage(msg);
        }
    }
    
    /**
     * Created without a Looper argument, so it runs on the thread that built this view. On timeout
     * it ends the refresh as failed, hides the hint and stops loading. It tracks the timeout only
     * when the page is shown and online, and shows the error page only when offline. mHasCanceled
     * stays false, so onResume does not reload after a timeout unless mNeedRefresh is set.
     */
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
                pullRefreshFinish(false);
                hideLogionLoadingHintView();
                stopTimeoutTimer();
                mWebView.stopLoading();
                try{
                	 // A full disk or a linkage failure raised while tracking is reported with a
                	 // toast instead of ending the timeout handling.
                	 if(isShown() && NetworkStateManager.getInstance(mContext).isConnected()) {
                         startTrackOKEvent("ps_loading_timeout","pslt_loading_timeout", "paper_shelf");
                     }
                }catch(android.database.sqlite.SQLiteFullException e){
                	Toast.makeText(mContext,mContext.getResources().getString(R.string.disk_memory_full),Toast.LENGTH_SHORT).show();
                }catch(LinkageError e){
                	Toast.makeText(mContext,mContext.getResources().getString(R.string.disk_memory_full),Toast.LENGTH_SHORT).show();
                }
               
                
                if(!NetworkStateManager.getInstance(mContext).isConnected()){
                	  String errorPageName = (ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night") ? "error_night.html" : "error.html");
                 
                     mView = mWebView;
                     mWebView.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(mParent, errorPageName), "text/html", "utf-8", null);
                     mWebView.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));

                }
                break; 
            default : 
                break;
            }
        }
    };
    
    /**
     * The refresh action does nothing if the web view's mLoginB flag is set, apart from clearing
     * that flag. Otherwise it marks a refresh for onResume, or after a session timeout reloads the
     * success URL at once with the cache cleared. That reload's loadUrl resets mNeedRefresh, so
     * onResume does not load again.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("WEB_VIEW_REFRESH_ACTION".equals(action)) {
				if (mWebView.mLoginB) {
					mWebView.mLoginB = false;
				} else {
					if (mWebView.sessionOut == true) {
						mNeedRefresh = true;
						mWebView.sessionOut = false;
						if ((mWebView.getSuccessUrl() != null) && (!mWebView.getSuccessUrl().equalsIgnoreCase(""))) {
							loadUrl(mWebView.getSuccessUrl(), true);
						}
					} else {
						mNeedRefresh = true;
					}
				}
			} else if ("NEWSPAPER_TAB_URL_AVAILABLE".equals(action)) {
				
				// Applies only when the page was built with an empty URL. The catalog value
				// becomes the URL and is loaded now unless a load was cancelled, in which case
				// onResume loads it because mHasCanceled is true.
				if (mUrl.equalsIgnoreCase("")) {
					mUrl = LocalLoginUtil.getInstance(mParent).getCatalogValue("pub_subscription_magazine_news_id");
					
					if(!mHasCanceled){
						loadUrl(mUrl, false);
					}
					
				}

			}

		}

	};
	
	/**
	 * Passed to LoginManager.requireLogin, which runs it to open the CommentIssue screen.
	 */
	LoginCallback mFeedbackAgent = new LoginCallback() {  
        @Override  
        public void execute() {  
        	Intent intent = new Intent(mParent, CommentIssue.class);  
        	mParent.startActivity(intent);  
        }  
     };  
    
     
    /**
     * The clicked view's tag holds the numeric item id. Every handled id dismisses the panel
     * first, and after any click the field is cleared so the next menu key press builds a new
     * panel.
     */
    protected View.OnClickListener mPopupShelfMenuClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        if(mContext == null){
	            mContext = mParent;
	        }
	        int cid = Integer.parseInt(v.getTag().toString());
	        switch (cid) {
	            case 0:
	                mCenterMenuPanel.dismiss();
	                refresh();
	                break;
	            case 3:
	                mCenterMenuPanel.dismiss();
		             //如果没有登录，请先登录
		             LoginManager.requireLogin(mParent, mFeedbackAgent);

	                break;
	            case 5:
	                mCenterMenuPanel.dismiss();
	                
	                 Intent intent_help = new Intent(mContext, HelpMainPage.class);
	                 mContext.startActivity(intent_help);
	                
	                break;
	            case 38:
	                
	                mCenterMenuPanel.dismiss();
	                
	                Intent intent_about = new Intent(mContext, HelpAbout.class);
	                mContext.startActivity(intent_about);
	                
	                break;
	            case 6:
	                mCenterMenuPanel.dismiss();
	                Intent intent_quit = new Intent(mContext,ShowQuitAlert.class);
	                mContext.startActivity(intent_quit);
	                break;
	            case 70:
	                mCenterMenuPanel.dismiss();

	        		Intent intent = new Intent(mContext, DMActivity.class);
	        		mContext.startActivity(intent);

	                break;

	            // If the night skin cannot be loaded, a plugin download dialog is offered instead,
	            // which needs mContext to be a CMActivity. Otherwise the skin toggles between
	            // default and night, every listener is told through SKIN_SWITCH_BROADCAST, and the
	            // preference is committed.
	            case 46:                
	                mCenterMenuPanel.dismiss();
	                
	                if(!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
	                    PluginDownloadDialog pluginDownloadDialog = new PluginDownloadDialog("0101");
	                    pluginDownloadDialog.show(((CMActivity)mContext).getSupportFragmentManager(), "dialog");
	                } else {
	                    if(ReaderPreferences.getSkinMode().equals("default")) {
	                        if(!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
	                            return;
	                        }
	                        ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
	    	                mParent.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
	    	                ReaderPreferences.setNightTheme(true);
	                    } else if (ReaderPreferences.getSkinMode().equalsIgnoreCase("com.renvilia.reader.skin.night")) {
	                        SkinManager.loadSkin("");
	                        ReaderPreferences.setSkinMode("default");
	                        mParent.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
	                        ReaderPreferences.setNightTheme(false);
	                    }
	                    ReaderPreferences.commit();                    
	                }
	                
	                break;

	            case 39:
	                mCenterMenuPanel.dismiss();
	                
	                Intent intent_OfflinePageManager = new Intent(mContext, LocalFileActivity.class);
	                mContext.startActivity(intent_OfflinePageManager);
	                
	                break;

	            default:

	                break;
			}

			mCenterMenuPanel = null;
		}
	};
    
    /**
     * The menu key press is consumed here: the event is tracked, a fresh panel is built and
     * attached to the window unless it already has a parent. Other keys go through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            startTrackOKEvent("ps_click_menu", "pscm_click_menu", "paper_shelf");
            
            setCenterMenuPanel();
            
            if(mCenterMenuPanel.getParent() == null){
                windowManager.addView(mCenterMenuPanel, layoutParams);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
    
    CenterMenuView mCenterMenuPanel;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private MenuConfig mCenterMenuItem;
    
    /**
     * Must run once when the host is destroyed: it unregisters the receiver, cancels any pending
     * timeout, clears HTTP cache and cookies, then destroys the web view and drops the references.
     */
    public void onDestroy(){
    	
    	mParent.unregisterReceiver(mBroadcastReceiver);
    	
    	 stopTimeoutTimer();
    	 
		 JSWebView.clearHTTPCache();
		 
		 mWebView.clearCookies(mParent);
		 mWebView.destroy();
		 mWebView = null;
		 
		 mLogionLoadingHintView = null;
    }
    
    /**
     * Disabling platform notifications is static and affects every WebView in the process, not
     * only this page.
     */
    public void onPause(){
    	WebView.disablePlatformNotifications();
    }
    
    /**
     * A pending refresh reloads with the cache cleared. Otherwise a cancelled load, such as one
     * ended by onReceivedError, is retried cache-first, and a finished load is left alone.
     */
    public void onResume(){
    	WebView.enablePlatformNotifications();
    	
        if(mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if (mHasCanceled) {
            loadUrl(mUrl, false); 
        }
        
    }
	
	/**
	 * Null-guarded because the error and timeout paths can run while the refresh layout is absent.
	 */
	public void pullRefreshFinish(boolean result){
		if(mPullRefreshView != null){
			mPullRefreshView.finishRefresh(result);
		}
	}
	
	@Override
	public void pullRefreshStart() {
		refresh();
	}
   
	/**
	 * The first check clears any old panel, so the second always passes and every call builds a
	 * new one. The menu config chosen depends on the skin. Item 0, refresh, is enabled only for a
	 * logged-in user. The panel is screen-dimension wide and anchored bottom-centre.
	 */
	public void setCenterMenuPanel() {
        if(mCenterMenuPanel != null) {
            mCenterMenuPanel = null;
        }
        
        if(mCenterMenuPanel == null) {
            mCenterMenuItem = new MenuConfig();
            
            if(ReaderPreferences.getSkinMode().equals("default")) {
                mCenterMenuItem.loadMenuConfig(31);
            } else {
                mCenterMenuItem.loadMenuConfig(48);
            }
            mCenterMenuPanel = new CenterMenuView(mContext, 
                    mCenterMenuItem.getIconIds(),
                    mCenterMenuItem.getTitleIds(), 
                    mCenterMenuItem.getItemIds());

            mCenterMenuItem = null;

            LoginModel mLoginModel = LoginModel.obtainInstance(mContext);
            if(mLoginModel.isLoggedIn()) {
                mCenterMenuPanel.enableItem(0);
            } else {
                mCenterMenuPanel.disableItem(0);
            }
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            windowManager = this.mParent.getWindowManager();
            mCenterMenuPanel.setWindowManager(windowManager);
            layoutParams = new WindowManager.LayoutParams(
                    mCenterMenuPanel.getScreenDimension(mContext), 
                    WindowManager.LayoutParams.WRAP_CONTENT, 
                    0, 0, 
                    1000, 
                    135168, 
                    -2);

            layoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;

            mCenterMenuPanel.setItemClickListener(mPopupShelfMenuClickListener);
        }
        
    }
    
	/**
	 * Redraws the error page in the new skin only when one is showing, then repaints the
	 * background and forwards the change to each registered view.
	 */
	@Override
	public void updateUIResource() {
        String errorPageName = (ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night") ? "error_night.html" : "error.html");
        if (null != mView) {
            mView.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(mParent, errorPageName), "text/html", "utf-8", null);
        }
        setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        for(Object skinView : mSkinViewList) {
            if(null != skinView)
                ((UiResourceUpdatable)skinView).updateUIResource();
            
        }
		
	}
}
