/*
 * Posts a share form to a share page chosen by the build environment and lets the user browse on
 * in a JSWebView with a back/forward bar and a progress bar. The POST body starts as
 * "backurl=client", gains the intent's share fields in getIntentData and "revisable=1" in
 * initView, and the session token is carried in the URL as tokenid. Links go through loadUrl,
 * except sms: links, which open the SMS app, and tel: links, which are dropped. A 45 second Timer
 * turns a stalled load into the bundled error page, and a broadcast receiver reloads the page on
 * request.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.BuildType;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.renvilia.reader.qljx.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * 分享页面，以 POST 方式提交分享内容并显示分享网页
 */
public class ShareWebPage extends CMActivity{
	
	JSWebView mWebView;
	WebViewBarImplBlock mWebViewBar;
	private LinearLayout mPageContentLayout;
	private String mSharePageURL;
	private final int TIME_OUT_DELAY = 45000;
	private TimeoutTask mTimeoutTask;
	private Timer mTimer;
	private ProgressBarImplBlock mProgressBar;
	private String data = "backurl=client";
	/**
	 * Current instance, set in onCreate and cleared in onDestroy; loadUrl passes it to
	 * clearCookies, and Instance() returns it, or null when no page is live.
	 */
	private static ShareWebPage mSelf;
	// mIsKeyDown 用于识别KeyDown 事件是否执行
	private boolean mIsKeyDown = false;
	// mHasEverSucceeded 用于判断页面是否曾经加载成功过
	boolean mHasEverSucceeded = false;
	WebViewClient mWebViewClient = new WebViewClient() {
		public void onLoadResource(WebView view, String url) {
			// Any real URL resource disarms the timeout, so a page counts as alive as soon as its
			// first resource loads.
			if(StringUtils.isUrl(url)){		
				stopTimeoutTimer();				
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Navigating to about:blank closes the activity.
			if (url.contains("about:blank")){
				finish();
			}else{
				startTimeoutTimer();				
			}
		}

		public void onPageFinished(WebView view, String url) {
			// The error page uses an asset base URL, so it never counts as a success; only a
			// finished network page sets mHasEverSucceeded, which onKeyUp checks.
			if (url != null && !url.startsWith("file:///android_asset/") && !url.startsWith("data:")) {
				mHasEverSucceeded = true;
			}
			stopTimeoutTimer();
			// After each page the bar's back and forward buttons mirror the WebView history, each
			// getting a normal or "none" drawable and the matching enabled flag.
			if(view.canGoBack()){
				mWebViewBar.getBack().setBackgroundDrawable(SkinManager.getDrawable(R.drawable.browser_button_left_normal));
				mWebViewBar.setBackable(true);
			}else{
				mWebViewBar.getBack().setBackgroundDrawable(SkinManager.getDrawable(R.drawable.browser_button_left_none));
				mWebViewBar.setBackable(false);
			}
			if(view.canGoForward()){
				mWebViewBar.getForward().setBackgroundDrawable(SkinManager.getDrawable(R.drawable.browser_button_right_normal));
				mWebViewBar.setForwardable(true);
			}else{
				mWebViewBar.getForward().setBackgroundDrawable(SkinManager.getDrawable(R.drawable.browser_button_right_none));
				mWebViewBar.setForwardable(false);
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {							
			// The night skin picks its own error asset; either one is shown under the same asset
			// base URL.
			String filename = "error.html";
			if(ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night")) {
				filename = "error_night.html";
			}
			
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(ShareWebPage.this, filename),
					"text/html", "utf-8", null);
			view.setBackgroundColor(ShareWebPage.this.getResources().getColor(R.color.background_color_oct));
			
			stopTimeoutTimer();
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For "sms:" anywhere in the URL, the text after its first occurrence becomes the
			// recipient, e.g. "sms:12345" opens the SMS app via "smsto:12345"; with no such app
			// the exception is printed and nothing else happens.
			if (url.indexOf("sms:") != -1) {
				String number = url.substring(url.indexOf("sms:") + 4);
				Uri uri = Uri.parse("smsto:" + number);
				Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(shareIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (!url.contains("tel:")) {
				loadUrl(url, false);
			}
			// Returning true keeps the WebView from loading the original URL itself.
			return true;
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载，只显示错误页
			handler.cancel();		
			// After the cancel, the same error page as in onReceivedError replaces the page.
			String filename = "error.html";
			if(ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night")) {
				filename = "error_night.html";
			}
			
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppHelper.readAssetFile(ShareWebPage.this, filename),
					"text/html", "utf-8", null);
			view.setBackgroundColor(ShareWebPage.this.getResources().getColor(R.color.background_color_oct));
			stopTimeoutTimer();
		}
	};
	
	/** 
	* 获取窗口对象 
	*/ 
	public static ShareWebPage Instance() { 
	return mSelf; 
	} 
	
	/**
	 * Fires once on the Timer thread after TIME_OUT_DELAY; it clears mTimer and posts to
	 * mTimeoutHandler so that the WebView is used on the UI thread.
	 */
	private class TimeoutTask extends TimerTask {

		public void run() {
			stopTimeoutTimer();
			mTimeoutHandler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Stops the load and reuses onReceivedError with code 0 and null strings, so a timeout shows
	 * the error page; the null check covers a message arriving after onDestroy.
	 */
	Handler mTimeoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mWebView != null){
				mWebView.stopLoading();
				if(mWebViewClient!=null){
					mWebViewClient.onReceivedError(mWebView, 0, null, null);
				}					
			}			
		}
	};
	
	
	/**
	 * Each extra is added only when present and non-empty; shareurl and picurl are percent-encoded
	 * with Uri.encode, while sr is appended as given.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		if (intent.getStringExtra("SHARE_CONTENT_SHARE_URL") != null
				&& intent.getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0) {
			data = data + "&shareurl=" + Uri.encode(intent.getStringExtra("SHARE_CONTENT_SHARE_URL"));
		}
		if (intent.getStringExtra("SHARE_CONTENT_PIC_URL") != null
				&& intent.getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0) {
			data = data + "&picurl=" + Uri.encode(intent.getStringExtra("SHARE_CONTENT_PIC_URL"));
		}
		if (intent.getStringExtra("SHARE_CONTENT_SR") != null
				&& intent.getStringExtra("SHARE_CONTENT_SR").length() > 0) {
			data = data + "&sr="+ intent.getStringExtra("SHARE_CONTENT_SR");
		}		
	}
	
	private void initData() {
		getIntentData();
		
		// The environment flag picks between the two share page hosts; the query already holds
		// layout=2, so later parameters are joined with "&".
		if (AppHelper.environment == BuildType.FORMAL) {
			mSharePageURL = "http://wap.bookapp.example/sns/wap/p/myspace/commonShare.jsp?layout=2";
		} else {
			mSharePageURL = "http://203.0.113.10/sns/wap/p/myspace/commonShare.jsp?layout=2";
		}
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTION");
		registerReceiver(mReceiver, filter);
	}
	
	private void initView() {
		
		this.mPageContentLayout = new LinearLayout(this);
		this.mPageContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
		this.mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);
		mWebView = new JSWebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		

		mWebView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
		mWebView.setWebViewClient(mWebViewClient);

		mWebViewBar = new WebViewBarImplBlock(this, mWebView);
		this.registerSkinView(mWebViewBar);
		this.mProgressBar = new ProgressBarImplBlock(this, mWebView);
		FrameLayout chapterContent = new FrameLayout(this);
		chapterContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		chapterContent.addView(mWebView);
		chapterContent.addView(mProgressBar.getProgressBar());
		
		this.mPageContentLayout.addView(mWebViewBar.getWebViewBar());
		this.mPageContentLayout.addView(chapterContent);
		
		this.setContentView(this.mPageContentLayout);
		// The token goes into the query string, while the share fields travel in the POST body as
		// UTF-8 bytes.
		mSharePageURL += "&" + "tokenid=" + AppHelper.getCachedString();
		
		data += "&revisable=1";
		mWebView.postUrl(mSharePageURL, EncodingUtils.getBytes(data, "utf-8"));		
	}
	
	final void loadUrl(String src, boolean reload){
		if(mWebView != null){
			startTimeoutTimer();
			
			// reload true clears cookies and bypasses the cache, as the receiver does after a
			// session change; false prefers cached copies. The chosen cache mode stays on the
			// WebView for later loads.
			if (reload){
				mWebView.clearCookies(mSelf);				
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			
			mWebView.loadUrl(src);
		}
	}
	
	/**
	 * Arms only when no timer runs, so further calls keep the first deadline.
	 */
	final void startTimeoutTimer(){
		if(mTimer == null){
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}
	
	/**
	 * synchronized because both the UI thread and the Timer thread call it.
	 */
	final synchronized void stopTimeoutTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		// Set before initView starts the POST, so any later loadUrl(..., true) finds an instance
		// to pass to clearCookies.
		mSelf = this;	
		this.initData();
		this.initView();
		this.registerSkinView(mWebView);
	}

	/**
	 * Handles refresh requests: a set mLoginB is only cleared; otherwise a set sessionOut is
	 * cleared and a non-empty success URL is reloaded without cache or cookies; otherwise the
	 * current page reloads.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("WEB_VIEW_REFRESH_ACTION".equals(action))
			{
				if(mWebView.mLoginB)
				{
					mWebView.mLoginB = false;
					
				}else if(mWebView.sessionOut){
					mWebView.sessionOut = false;
					if(mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")){
						loadUrl(mWebView.getSuccessUrl(), true);
					}				
				}else{
					mWebView.reload();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mReceiver);		
		stopTimeoutTimer();
		if (mWebView != null){
			// Cache and cookies are cleared before the WebView is destroyed; nulling mWebView
			// makes mTimeoutHandler and loadUrl skip it.
			JSWebView.clearHTTPCache();
			mWebView.clearCookies(ShareWebPage.this);
			mWebView.destroy();
			mWebView = null;
		}	
		
		// Instance() returns null from now on.
		mSelf = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is only recorded here and handled in onKeyUp; the menu key is swallowed.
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
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// 只处理之前已按下的返回键
			if(mIsKeyDown){
				mIsKeyDown=false;
				// Offline, back simply closes the page.
				if(!NetworkStateManager.getInstance(this).isConnected()){
					finish();
					return true;
				}											
				// 如果失败，直接finish
	  			if(!mHasEverSucceeded)
	  			{
	  				finish();
	  				return true;
	  			}
	  			// After a successful load the page decides what back means: the script that
	  			// getJavaScript returns for c2b_pressGoBack.js runs in the page instead of the
	  			// activity closing.
	  			String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
	  			mWebView.loadUrl("javascript:"+javaScript);
			}			
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike RawWebPage, resuming does not reload; a failed page stays until the user
		// navigates or a refresh broadcast arrives.
		WebView.enablePlatformNotifications();
	}
}
