/*
 * An Android activity that shows one web page, given by the Intent extra "URL", in a JSWebView.
 * The web view sits inside a pull-to-refresh layout, with a progress bar and a loading hint over
 * it. loadUrl starts a 45-second timeout and clears mHasCanceled. The WebViewClient callbacks then
 * either mark success (hide the hint, stop the timer, end the pull refresh) or failure (show a
 * bundled error page). The flags mHasCanceled, mNeedRefresh and mHasEverSucceeded are shared by
 * the client, the timeout handler, onResume and the back-key code. The back key either closes the
 * page or runs a script in the web view, and the menu key opens a floating menu whose item 0
 * reloads the page.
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
import android.widget.Toast;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.MaskingImageView;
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

import java.io.IOException;
import java.util.Timer;

/**
 * 跳转webview
 *
 */

public class AppRecommendWebPage extends CMActivity implements PullRefreshListener {
	String mTitleText;
    String mUrl;
    /**
     * Timeout for a load in milliseconds (45000 ms = 45 s), passed to Timer.schedule by
     * startTimeoutTimer.
     */
    private final int TIME_OUT_DELAY = 45000;
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;
    /**
     * Set when the back key goes down, so onKeyUp acts only on a back press whose down event
     * reached this activity.
     */
    private boolean mIsKeyDown = false;
    /**
     * Starts true, so client callbacks are ignored until the first loadUrl, and the first onResume
     * sees it and starts the first load from cache.
     */
    boolean mHasCanceled = true;
    /**
     * When true, onResume reloads with the cache cleared; loadUrl resets it to false.
     */
    private boolean mNeedRefresh = false;
    /**
     * True once a page finished or a matching resource loaded; the back key closes the activity
     * while it is false instead of handing the press to the page's script.
     */
    boolean mHasEverSucceeded = false;
    JSWebView mWebView;
    private PullRefreshLayout mPullRefreshView;
    private LogionLoadingHintView mLogionLoadingHintView;
    private FrameLayout mPageContentLayout;
    private ProgressBarImplBlock mProgressBar;
    private MenuConfig mCenterMenuItem;
    private WindowManager.LayoutParams lp;
    CenterMenuView mCenterMenuPanel;
    private WindowManager wm;
    
    WebViewClient mWebViewClient = new WebViewClient() {
        public void onLoadResource(WebView view, String url) {
            // A resource that StringUtils.isLoadCGI accepts counts as a successful load, so the
            // hint and timer can end before onPageFinished.
            if (!mHasCanceled && StringUtils.isLoadCGI(url)) {
                mHasEverSucceeded = true;
                AppRecommendWebPage.this.pullRefreshFinish(true);
                // The page's own title is used only when onPageStarted found no title in the URL.
                if (mTitleText == null || mTitleText.equals("")) {
                    mTitleTextView.setText(view.getTitle());
                }
                AppRecommendWebPage.this.hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }
        
        public void onPageFinished(WebView view, String url) {
            if (!mHasCanceled) {
                mHasEverSucceeded = true;
                AppRecommendWebPage.this.pullRefreshFinish(true);
                if (mTitleText == null || mTitleText.equals("")) {
                    mTitleTextView.setText(view.getTitle());
                }
                
                AppRecommendWebPage.this.hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }
        
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Loading about:blank closes the activity; the timeout handler loads about:blank, so a
            // timed-out page ends here.
            if (url.contains("about:blank")) {
                finish();
            } else {
                // Only URLs containing "http" replace mUrl, so refresh and onResume reload the
                // last web address rather than some other scheme.
                if (url.contains("http")) {
                    mUrl = url;
                }
                
                mTitleText = JSWebView.getTitleInUrl(mUrl);
                if (mTitleText != null && !mTitleText.equals("")) {
                    mTitleTextView.setText(mTitleText);
                }
                // startTimeoutTimer cancels any running timer first, so a redirect restarts the 45
                // s window instead of adding a second timer.
                startTimeoutTimer();
            }
        }
        
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            // Marking the load canceled keeps the later onPageFinished of the error page from
            // counting as success, and makes onResume retry the load.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            AppRecommendWebPage.this.pullRefreshFinish(false);
            String strErrorFileName = "error.html";
            if (ReaderPreferences.getSkinMode().equals(
                    "com.renvilia.reader.skin.night")) {
                // 夜间模式
                strErrorFileName = "error_night.html";
            }
            
            // The base URL is always the day page's path, while the content comes from the asset
            // picked by skin mode.
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(AppRecommendWebPage.this, strErrorFileName), "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            AppRecommendWebPage.this.hideLogionLoadingHintView();
            stopTimeoutTimer();
        };
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the certificate and stops the load; the page then takes the same
            // error-page path as onReceivedError.
            handler.cancel();
            mHasCanceled = true;
            mHasEverSucceeded = false;
            AppRecommendWebPage.this.pullRefreshFinish(false);
            String strErrorFileName = "error.html";
            if (ReaderPreferences.getSkinMode().equals(
                    "com.renvilia.reader.skin.night")) {
                // 夜间模式
                strErrorFileName = "error_night.html";
            }
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(AppRecommendWebPage.this, strErrorFileName), "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            AppRecommendWebPage.this.hideLogionLoadingHintView();
            stopTimeoutTimer();
        };

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//判断后台返回url为sms，启动短信发送界面
			if (url.indexOf("sms:") != -1) {
				// The text after the first "sms:" becomes the recipient, e.g. "sms:5550100" gives
				// "smsto:5550100".
				Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);    
				try {
					// With no app able to send SMS the exception is swallowed and the page stays
					// as it is.
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// 无可处理短信的应用
				}
			} else if (!url.contains("tel:")) {
                // tel links are ignored, other links load in this page
                loadUrl(url, false);
            }
			// Returning true keeps the WebView from loading the link itself; any link it loads
			// goes through loadUrl, so the timer and flags are reset.
			return true;
		}
    };
    
    /**
     * Acts on a timeout only while a load is still pending; success and error paths set
     * mHasCanceled, which makes a late message do nothing.
     */
    Handler mTimeoutHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mHasCanceled) {
                return;
            }
            
            stopTimeoutTimer();
            mHasCanceled = true;
            AppRecommendWebPage.this.pullRefreshFinish(false);
            
            // loadUrl sets mHasCanceled to false again, but onPageStarted sees about:blank and
            // finishes the activity, so a timeout closes the page after the toast.
            String searchUrl = "about:blank";
            loadUrl(searchUrl, false);
            
            Toast.makeText(AppRecommendWebPage.this, R.string.network_connect_not_well, Toast.LENGTH_SHORT).show();
        };
    };
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared case-insensitively; a skin switch only recolors the content
            // background.
            if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(action)) {
                updateUIResource();
            }
        }
    };
    
    /**
     * Does nothing once onDestroy has nulled mWebView. The timer is armed and mHasCanceled cleared
     * before the load starts, so callbacks fired by this load are counted.
     */
    final void loadUrl(String url, boolean needClearCache) {
        if (null != mWebView) {
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;
            mUrl = url;
            
            // True from refresh and from the mNeedRefresh branch of onResume; false for links and
            // the first load.
            if (needClearCache) {
                //清除其他html页面存储的js变量
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.clearCookies(AppRecommendWebPage.this);
                //页面失败后点击刷新需要从服务端重新获取数据
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                //正常加载从本地缓存加载
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            
            // The cache mode set above stays on the settings and also applies to later loads the
            // page starts itself.
            mWebView.loadUrl(url);
        }
    }
	/**
	 * 获取从Intent中传递的参数
	 */
	private void getIntentData() {
		Intent mIntent = getIntent();
		// A missing or empty extra calls finish, but onCreate still goes on to build the views.
		if (mIntent.getStringExtra("URL") != null && mIntent.getStringExtra("URL").length() > 0){
			mUrl = mIntent.getStringExtra("URL");
		} else {
			this.finish();
		}
	
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        initData();
        initView();
        registerSkinView(mPullRefreshView);
		registerSkinView(mLogionLoadingHintView);
		registerSkinView(mWebView);
		registerSkinView((CommonSecondaryPageLayout) findViewById(R.id.common_secondary_page_layout));
    }
    
   private void initData() {
    	getIntentData();
        IntentFilter filter = new IntentFilter("SKIN_SWITCH_BROADCAST");
        registerReceiver(mBroadcastReceiver, filter);
    }
   
   private void initView() {
       View bookshelfButton = findViewById(R.id.secondary_title_bookshelf_button);
       bookshelfButton.setVisibility(View.INVISIBLE);
       mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
       MaskingImageView mMaskingImageView;
       mMaskingImageView = new MaskingImageView(this);
       // Must follow the assignment of mPageContentLayout, which updateUIResource uses.
       this.updateUIResource();
       mWebView = new JSWebView(this) {
           protected void filledJavaScriptVariable() throws IOException {
               super.filledJavaScriptVariable();
           }
       };
       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
               FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
       mWebView.setLayoutParams(params);
       mWebView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
       mWebView.setWebViewClient(mWebViewClient);
       
       FrameLayout mFrameLayout = new FrameLayout(this);
       FrameLayout.LayoutParams tempParams = new FrameLayout.LayoutParams(
               FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
       mFrameLayout.setLayoutParams(tempParams);
       mProgressBar = new ProgressBarImplBlock(this, mWebView);
       
       mFrameLayout.addView(mWebView);
       mFrameLayout.addView(mProgressBar.getProgressBar());
       // This activity is the PullRefreshListener, so a pull gesture calls pullRefreshStart.
       mPullRefreshView = new PullRefreshLayout(this, mFrameLayout, mWebView, this);
       mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
       mPageContentLayout.addView(mPullRefreshView);
       mPageContentLayout.addView(mLogionLoadingHintView);
       // Added last, so the masking view is drawn above the web content and the loading hint.
       mPageContentLayout.addView(mMaskingImageView);
   }
   
   public void pullRefreshFinish(boolean isSuccess) {
       if (mPullRefreshView != null) {
           mPullRefreshView.finishRefresh(isSuccess);
       }
   }

   /**
    * A pull reloads the current mUrl with the cache and cookies cleared.
    */
   public void pullRefreshStart() {
       refresh();
   }
   
  final void refresh() {
      loadUrl(mUrl, true);
   }
  
  /**
   * 设置CenterMenuView
   */
  private void setCenterMenuPanel() {
      // The old reference is dropped, so the following check always passes and a new panel is
      // built on each menu press.
      if (mCenterMenuPanel != null) {
          mCenterMenuPanel = null;
      }
      
      if (mCenterMenuPanel == null) {
          mCenterMenuItem = new MenuConfig();
          mCenterMenuItem.loadMenuConfig(77);
          mCenterMenuPanel = new CenterMenuView(this,
                  mCenterMenuItem.getIconIds(), mCenterMenuItem.getTitleIds(),
                  mCenterMenuItem.getItemIds());
          mCenterMenuPanel.setVisibility(View.VISIBLE);
          wm = this.getWindowManager();
          mCenterMenuPanel.setWindowManager(wm);
          // Width comes from getScreenDimension and height wraps the content; with the gravity
          // below, the panel floats at the bottom centre as an application panel.
          lp = new WindowManager.LayoutParams(
                  mCenterMenuPanel.getScreenDimension(this),
                  WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                  WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                  WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                          | WindowManager.LayoutParams.FLAG_DITHER,
                  PixelFormat.TRANSPARENT);
          lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
          mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
      }
  }
  
  /**
   * MenuView点击事件
   */
  protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
      public void onClick(View view) {
          // The view tag is parsed as an integer; tag 0 closes the panel and reloads with the
          // cache cleared, and other tags are ignored.
          int tag = Integer.parseInt(view.getTag().toString());
          switch (tag) {
          case 0:
              mCenterMenuPanel.dismiss();
              refresh();
              break;

          default:
              break;
          }
      }
  };
  
   
  @Override
  protected void onDestroy() {
      // The receiver and timer are released before the web view is destroyed; nulling mWebView
      // makes later loadUrl calls no-ops.
      super.onDestroy();
      this.unregisterReceiver(mBroadcastReceiver);
      stopTimeoutTimer();
      JSWebView.clearHTTPCache();
      mWebView.clearCookies(AppRecommendWebPage.this);
      mWebView.destroy();
      mWebView = null;
  }
  
  /**
   * Cancel-then-create keeps at most one pending timeout; the task gets this activity so it can
   * reach the timeout handler.
   */
  final void startTimeoutTimer() {
      stopTimeoutTimer();
      mTimer = new Timer();
      mTimeoutTask = new TimeoutTask(this);
      mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
  }

  /**
   * Synchronized because it is called from several callbacks; cancel and purge drop the pending
   * task, and a null mTimer makes a repeat call do nothing.
   */
  final synchronized void stopTimeoutTimer() {
      if (null != mTimer) {
          mTimer.cancel();
          mTimer.purge();
          mTimer = null;
      }
  }
  
  final void updateUIResource() {
      mPageContentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
  }
  
  /**
   * Once the hint is removed from the layout, removeView on later calls finds no child and does
   * nothing.
   */
  final void hideLogionLoadingHintView() {
      if (null != mLogionLoadingHintView) {
          mLogionLoadingHintView.stopLoading();
          mPageContentLayout.removeView(mLogionLoadingHintView);
      }
  }
  
@Override
protected void onPause(){
      super.onPause();
      WebView.disablePlatformNotifications();
}
@Override
protected void onResume() {
    super.onResume();
    WebView.enablePlatformNotifications();
    // On the first resume mHasCanceled is still true, so this starts the first load from cache;
    // after an error it retries the same way.
    if (mNeedRefresh) {
        loadUrl(mUrl, true);
    } else if (mHasCanceled) {
        loadUrl(mUrl, false);
    }
}

@Override
protected void onBackButtonClick() {
    // Offline, or with no page ever loaded, back closes the activity; otherwise the script
    // c2b_pressGoBack.js is run so the page decides what back does.
    if (!NetworkStateManager.getInstance(this).isConnected()) {
        finish();
        return;
    }
    if (!mHasEverSucceeded) {
        finish();
        return;
    }
    String valueMap = mWebView.getJavaScript("c2b_pressGoBack.js");
    mWebView.loadUrl("javascript:" + valueMap);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bRtn = true;
    // Back down is only recorded and consumed; the action runs on key up.
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
        mIsKeyDown = true;
        break;
    default:
        bRtn = super.onKeyDown(keyCode, event);
        break;
    }
    return bRtn;
}

@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean bRtn = true;
    switch (event.getKeyCode()) {
    case KeyEvent.KEYCODE_BACK:
        if (mIsKeyDown) {
            mIsKeyDown = false;
            if (!NetworkStateManager.getInstance(this).isConnected()) {
                finish();
                break;
            }
            if (!mHasEverSucceeded) {
                finish();
                break;
            }
            String valueMap = mWebView.getJavaScript("c2b_pressGoBack.js");
            mWebView.loadUrl("javascript:" + valueMap);
        }
        break;
    default:
        bRtn = super.onKeyUp(keyCode, event);
        break;
    }
    return bRtn;
}

@Override  
public boolean dispatchKeyEvent(KeyEvent event) { 
	boolean bRtn = false;
    // Menu key down is consumed here before onKeyDown; the panel is added to the window only if
    // not already attached, and other events go to the default dispatch.
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) { 
    	setCenterMenuPanel();
    	if (mCenterMenuPanel.getParent() == null) {
            wm.addView(mCenterMenuPanel, lp);
        }
    	bRtn = true;
    } else {
    	bRtn = super.dispatchKeyEvent(event);  
    }
    return bRtn;
}
}
