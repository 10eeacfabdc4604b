/*
 * Activity that shows the page named by the URL intent extra inside a pull-to-refresh container,
 * with an optional title bar and a centered menu opened by the menu key. onCreate reads the URL
 * before inflating the layout; initViews then builds a RefreshableWebView wired to
 * RichReaderWebViewClient, wraps it in a PullRefreshLayout and loads the URL. The client,
 * LoadCancelCallback and ToolbarClickListener act back on the package-visible fields webView,
 * loadingView, firstPage, title, showTitleBar and titleBar. Every load goes through loadUrl, which
 * checks connectivity first, while reloads bypass the cache. A new intent reuses the same activity
 * and web view.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 富媒体阅读器
 * 
 *
 */
public class MnPaperRichReader extends CMActivity implements PullRefreshListener {
	
	/** 阅读器地址   */
	private String url;
	
	/** 根视图   */
	private RelativeLayout layoutRoot;
	
	/** 底部评论栏   */
	private MnPaperReaderToolbar readerToolbar;

	/** 包含webview的布局   */
	private PullRefreshLayout pageContainer;
	
	/** WebView框架   */
	private FrameLayout contentFrame;
	
	/** WebView  */
	JSWebView webView;
	
	/** 菜单  */
	CenterMenuView floatingMenu;
	
	/** 菜单配置  */
	private MenuConfig menuConfig;
	
	/** 菜单点击监听器  */
	protected View.OnClickListener menuClickListener = new ToolbarClickListener(this);
	
	/**
	 * Set by showMenu and used by dispatchKeyEvent to attach the menu window; both stay null until
	 * the menu key is first pressed.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;

	/** 等待框  */
	ModelessDialogHolder loadingView;	
	
	/** 是否第一页  */
	boolean firstPage = true;
	
	/** 标题  */
	String title;
	/** 是否显示标题栏  */
	boolean showTitleBar = false;
	/** 标题栏布局   */
	LinearLayout titleBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The URL and showTitleBar must be known before initViews, which derives the title from
		// the URL and then loads it.
		readIntentUrl();

		setContentView(R.layout.mn_paper_readonline);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the HTTP cache and this view's cookies before the web view reference is dropped.
		JSWebView.clearHTTPCache();
		webView.clearCookies(getApplicationContext());
		webView = null;
		
		if(loadingView != null){
			if(loadingView.isShowing())
				loadingView.dismissSafely();
			loadingView = null;			
		}
		
		setLoading(false);
	}
	
	/**
	 * 读取传入的URL；不包含viewnews_paper字样时显示标题栏，没有URL时关闭页面
	 */
	private void readIntentUrl() {
		if  ((getIntent().getStringExtra("URL") != null) && (getIntent().getStringExtra("URL").length() > 0)) {
			url = getIntent().getStringExtra("URL");
			if (url != null) {
				showTitleBar = !url.contains("viewnews_paper");
			}
		} else {
			finish();
		}		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so that readIntentUrl reads the new extras rather than those
		// that started the activity.
		setIntent(intent);
		readIntentUrl();
		if (showTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
		// The same web view is reused, so the old load is halted and its content cleared before
		// the new URL goes through loadUrl's connectivity check.
		webView.stopLoading();
		webView.clearView();
		loadUrl(url);
	}

	/**
	 * 初始化视图
	 */
	@SuppressWarnings("static-access")
	private void initViews() {
		layoutRoot = (RelativeLayout) findViewById(R.id.readonline_layout);
		readerToolbar = (MnPaperReaderToolbar)layoutRoot.findViewById(R.id.readerToolbar);
		readerToolbar.setVisibility(View.GONE);
		titleBar = (LinearLayout)findViewById(R.id.titlebar);
		// The title comes from the URL; when it is null or empty, the web view client later fills
		// the title text from the page's own title.
		title = JSWebView.getTitleInUrl(url);
		mTitleTextView.setText(title);
		if (showTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
		
		contentFrame = (FrameLayout) layoutRoot.findViewById(R.id.simple_page_content_frameLayout);

		// RefreshableWebView sends refreshView back to reloadPage, and this activity is the
		// container's PullRefreshListener, whose pullRefreshStart also reloads without cache.
		webView = new RefreshableWebView(this, this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

		pageContainer = new PullRefreshLayout(this, webView, this);
        contentFrame.addView(pageContainer);
        
        // The client and the loading dialog are set up before the first load, so that page-start
        // and page-finish callbacks find the dialog ready to show and dismiss.
        setupWebView();
        initLoadingView();
        loadUrl(url);
	}
	
    /**
     * 初始化等待视图
     */
    private void initLoadingView() {
    	loadingView = new ModelessDialogHolder(this, false);
    	loadingView.refresh();
    	// Cancelling the dialog runs LoadCancelCallback, which finishes the activity if no page
    	// has loaded yet.
    	loadingView.setCancelCallback(new LoadCancelCallback(this));
    } 
    
    /**
     * 设置WebView client
     */
    private void setupWebView(){
    	webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new RichReaderWebViewClient(this));
    }

    /**
     * 显示菜单
     */
	private void showMenu() {
		// Any previous menu reference is dropped, so every call rebuilds the menu and its layout
		// parameters from MenuConfig.
		if (floatingMenu != null) {
			floatingMenu = null;
		}
		if(floatingMenu == null) {
			menuConfig = new MenuConfig();
			menuConfig.loadMenuConfig(77);
			floatingMenu = new CenterMenuView(this, menuConfig.getIconIds(), menuConfig.getTitleIds(), menuConfig.getItemIds());
			floatingMenu.setVisibility(View.VISIBLE);

			windowManager = this.getWindowManager();
			floatingMenu.setWindowManager(windowManager);		
			// Prepare the layout parameters for window manager.
			menuLayoutParams = new WindowManager.LayoutParams(floatingMenu.getScreenDimension(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
			// The menu window sits centered at the bottom, its width taken from getScreenDimension
			// and its height wrapping its content.
			menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;				
			floatingMenu.setItemClickListener(menuClickListener);
		}
	}

	/**
	 * 加载指定地址，无网络时提示并关闭等待层
	 */
    void loadUrl(String url) {
        // With no connection, the dialog and the refresh state are cleared and, as in
        // LoadCancelCallback, the activity closes if nothing has loaded yet; otherwise the current
        // load stops.
        if (!NetworkStateManager.getInstance(this).isConnected()) {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            if(loadingView != null && loadingView.isShowing())
                loadingView.dismissSafely();
            setLoading(false);
            if(firstPage)
                finish();
            else
                webView.stopLoading();
        } else {
            // Normal loads prefer cached content and fall back to the network; reloadPage switches
            // the mode to no-cache, and this line switches it back for the next navigation.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(url);
        }
    }
    
    public void reloadPage() {
    	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    	webView.reload();
    }
    
    public void setLoading(boolean loading){
    	if (pageContainer != null) {
    		// finishRefresh receives the flag unchanged; callers pass true after a page or
    		// resource loads and false on cancel, errors and teardown.
    		pageContainer.finishRefresh(loading);
    	}
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes the activity only when its key-up follows a key-down seen by this
			// activity, so a press that began elsewhere is ignored; back never goes to the default
			// handling.
			if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
				backPressed = false;
				finish();
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		
		return true;
	}

	private boolean backPressed = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only marks the press; closing waits for the matching key-up in onKeyUp.
			if (event.getAction() == KeyEvent.ACTION_DOWN) backPressed = true;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
    /**
     * 打开菜单
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean ret = true;
    	
		// Menu key-down is consumed here, and the view built by showMenu is attached only if it
		// has no parent yet; every other key takes the normal path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			showMenu();
			if(floatingMenu.getParent() == null) {
				windowManager.addView(floatingMenu, menuLayoutParams);
			}
			ret = true;
		}else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean ret = true;    	
		ret = super.dispatchTouchEvent(ev);
    	return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择联系人后提交给页面
		switch (requestCode) {
		// Request codes 1 and 2 both return a picked contact; on OK its name and then its number
		// are sent to the page through submitToServer with the addContact action.
		case 1:
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				ArrayList<String> params = new ArrayList<String>();
				params.add(data.getStringExtra("PICKER_CONTACT_NAME"));					
				params.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
				webView.submitToServer(BPlusCWebView.Actions.addContact, params);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView platform notifications are paused while the activity is in the background and
		// turned back on in onResume.
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}

	@Override
	public void pullRefreshStart() {
		reloadPage();
	}
	
}
