/*
 * Shows one web page, taken from the intent's "URL" extra, in a WebView with a progress bar, a
 * loading hint and a 45 second timeout. The first load happens in onResume, because mHasCanceled
 * starts true; loadUrl arms the timer and clears that flag, and every link the page follows is
 * routed back through loadUrl. The WebViewClient callbacks, the Timer thread and mTimeoutHandler
 * share mTimer and mHasCanceled. A loaded resource or finished page disarms the timer and removes
 * the hint. A load error, an SSL error or the timeout shows a bundled error page and sets
 * mHasCanceled, so the next onResume reloads the last requested URL.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.net.http.SslError;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.renvilia.reader.qljx.R;

import java.util.Timer;
import java.util.TimerTask;

public class RawWebPage extends CMActivity {
	/**
	 * Result code handed to the caller whenever the page is left by the back key or the back
	 * button.
	 */
	public static final int CMCC_TAB_RESULT_CODE_BACK = 10;
	private LogionLoadingHintView mLogionLoadingHintView=null;
	
	WebView mWebView;
	private String mUrl;
	private FrameLayout mPageContentLayout;
	private String mTitleText;
	/**
	 * Milliseconds before an unfinished load is treated as failed: 45000 ms is 45 seconds.
	 */
	private final int TIME_OUT_DELAY = 45000;
	private TimeoutTask mTimeoutTask;
	/**
	 * Non-null only while a timeout is armed; startTimeoutTimer uses null as its "not armed" test.
	 */
	private Timer mTimer;
	private ProgressBarImplBlock mProgressBar;
	// mIsKeyDown 用于识别KeyDown 事件是否执行
	private boolean mIsKeyDown = false;
	// 加载是否被取消（出错），为 true 时 onResume 会重新加载
	boolean mHasCanceled = true;
	
	WebViewClient mWebViewClient = new WebViewClient() {
		public void onLoadResource(WebView view, String url) {
			// Once any real URL resource arrives the load counts as alive, so the timeout and the
			// hint go away; while mHasCanceled is true these callbacks do nothing, which keeps the
			// failed state.
			if (mHasCanceled == false && StringUtils.isUrl(url)) {
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Navigating to about:blank closes the activity instead of showing an empty page.
			if (url.contains("about:blank")) {
				finish();
			} else if (mHasCanceled == false) {
				startTimeoutTimer();
			}
		}

		public void onPageFinished(WebView view, String url) {
			if (mHasCanceled == false) {
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Marks the load as failed, so the callbacks above ignore later events and the next
			// onResume retries mUrl.
			mHasCanceled = true;
			
			// The night skin gets its own error page; both are read from the assets and shown
			// under the same asset base URL.
			String filename = "error.html";
			if(ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night")) {
				filename = "error_night.html";
			}
			
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(RawWebPage.this, filename),
					"text/html", "utf-8", null);
			view.setBackgroundColor(RawWebPage.this.getResources().getColor(R.color.background_color_oct));
			
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		// Every navigation goes through loadUrl, so it gets a timeout, clears mHasCanceled and
		// becomes the mUrl that onResume would retry; returning true stops the WebView from
		// handling the original request itself.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadUrl(url, false);
			return true;
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载，只显示错误页
			handler.cancel();

			// Sets the same failed state and shows the same error page as onReceivedError.
			mHasCanceled = true;
			
			String filename = "error.html";
			if(ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night")) {
				filename = "error_night.html";
			}
			
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(RawWebPage.this, filename),
					"text/html", "utf-8", null);
			view.setBackgroundColor(RawWebPage.this.getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
	};
	
	/**
	 * The hint object stays in mLogionLoadingHintView after removal, so showLogionLoadingHintView
	 * can add the same view again.
	 */
	final void hideLogionLoadingHintView(){
		if(mLogionLoadingHintView!=null){
			mLogionLoadingHintView.stopLoading();
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}
	
	/**
	 * Runs once on the Timer's own thread after TIME_OUT_DELAY; it clears mTimer and hands the
	 * rest to mTimeoutHandler, since the WebView must be used on the UI thread.
	 */
	private class TimeoutTask extends TimerTask {

		public void run() {
			stopTimeoutTimer();

			mTimeoutHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Runs on the UI thread. It stops the load and reuses onReceivedError with code 0 and null
	 * strings, so a timeout looks like any other failure. The null check covers a message arriving
	 * after onDestroy.
	 */
	Handler mTimeoutHandler = new Handler() {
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

	private void initData() {
		// Intent中所带的参数URL，表示中国移动登录的登录url
		Intent intent = getIntent();
		// A missing or empty URL extra finishes the activity; otherwise the value becomes the
		// first URL onResume loads.
		if (intent.getStringExtra("URL") == null
				|| intent.getStringExtra("URL").length() <= 0) {
			finish();
		} else {
			mUrl = intent.getStringExtra("URL");
		}
		mTitleText = this.getResources().getString(R.string.cmcc_login_title);

	}

	private void initView() {
		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
		
		this.mTitleTextView.setText(mTitleText);
		
		this.mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		// JavaScript is enabled, and the page may also open windows on its own.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		mWebView.setWebViewClient(mWebViewClient);
		
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Layering: the WebView with its progress bar on top sits in one frame, the masking view
		// covers that, and the loading hint, added last, sits over everything.
		FrameLayout chapterContent = new FrameLayout(this);
		chapterContent.setLayoutParams(webViewLayoutParams);
		this.mProgressBar = new ProgressBarImplBlock(this, mWebView);
		chapterContent.addView(mWebView);
		chapterContent.addView(mProgressBar.getProgressBar());
		MaskingImageView maskingImageView=new MaskingImageView(this);
		mPageContentLayout.addView(chapterContent);
		mPageContentLayout.addView(maskingImageView);

		// Only shows the hint; the page itself is loaded later by onResume.
		showLogionLoadingHintView();
	}

	final void loadUrl(String src, boolean reload) {
		if (mWebView != null) {
			// Arms the timeout before starting the load, so a load that never reports back still
			// ends in the error page after 45 seconds.
			startTimeoutTimer();
			mHasCanceled = false;
			mUrl = src;
			mWebView.loadUrl(src);
		}
	}
	
	private void showLogionLoadingHintView(){
    	// The hint is inflated once and reused.
    	if(mLogionLoadingHintView==null){
    		mLogionLoadingHintView=(LogionLoadingHintView)LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
    	}
    	
    	// addView throws if the hint already has a parent; the empty catch swallows that, so a
    	// second call leaves a single hint on screen.
    	try{
    		mPageContentLayout.addView(mLogionLoadingHintView);
    	}catch(Exception e){
    	
    	}
    	
    }

	/**
	 * Arms only when no timer runs, so repeated calls keep the first deadline: a load started at 0
	 * s and a link followed at 30 s still time out at 45 s, unless something stops the timer
	 * first.
	 */
	final void startTimeoutTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	/**
	 * synchronized because both the UI thread and the Timer thread call it; nulling mTimer lets
	 * startTimeoutTimer arm a fresh Timer.
	 */
	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	protected void onBackButtonClick() {
		setResult(CMCC_TAB_RESULT_CODE_BACK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_simple_page_layout);

		this.initData();
		this.initView();
		
		// The hint is non-null here because initView has already created it.
		this.registerSkinView(this.mLogionLoadingHintView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopping the timer first keeps a late timeout from reaching the destroyed WebView;
		// nulling mWebView also makes mTimeoutHandler skip it.
		stopTimeoutTimer();

		JSWebView.clearHTTPCache();
		mWebView.destroy();
		mWebView = null;
		mLogionLoadingHintView=null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The back key is only recorded here and acted on in onKeyUp; the menu key is swallowed.
		case KeyEvent.KEYCODE_BACK:
			mIsKeyDown = true;
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 只处理之前已按下的返回键
			if (mIsKeyDown) {
				mIsKeyDown = false;
				setResult(CMCC_TAB_RESULT_CODE_BACK);
				finish();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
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
		// True on first start and after any error, so coming back to the activity retries mUrl.
		if (mHasCanceled) {
			loadUrl(mUrl, false);
		}
	}
}
