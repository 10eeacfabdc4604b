/*
 * A pull-to-refresh page that requests catalog data for its top navigation id, builds block views
 * from the returned XML and stacks them in a scroll view. loadContent sends the request through
 * GetCatalogInfoPresenter with a MainPageHandler, and that handler then calls clearItems,
 * loadBookData and renderItems in that order. Block views are kept both in viewItems and in the
 * listeners list, so updateUIResource reaches them along with the pull header. Pausing or stopping
 * posts HANDLER_ONSTOP to tear the blocks down, and the next onResume either reloads or rebuilds
 * them through HANDLER_ONRESUME. The most recently constructed page is exposed by the static
 * getInstance until onDestroy clears it.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.GetCatalogInfoPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.block.BlockBuilder;
import com.obletec.bplusc.reader.ui.block.CMGallery;
import com.obletec.bplusc.reader.ui.block.SearchMainView;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookMainPage extends BaseMainView implements PullRefreshListener,
		UiResourceUpdatable {
	/**
	 * Set in the constructor and cleared in onDestroy, so getInstance returns null before any page
	 * is built and after a destroy.
	 */
	private static BookMainPage currentInstance = null;
	private final String pageTag = "BookMainPage";
	
	SuperAbstractActivity activity;
	private ScrollView backgroundScrollView;
	ScrollView mainScrollView;
	PullRefreshLayout headerView;
	LinearLayout contentLayout;
	/**
	 * Raw list of AbstractBlockView entries produced by BlockBuilder; entries may be null and are
	 * skipped wherever the list is read.
	 */
	ArrayList viewItems = new ArrayList();
	String channelNavigationId;
	String topNavigationId;
	String bottomNavigationId;
	private HashMap pageVariables;
	private LayoutInflater layoutInflater;
	/**
	 * Cleared just before a request is sent. While it is true, MainPageHandler discards catalog
	 * responses; ReloadCallback sets it back to true.
	 */
	boolean needsLoad = true;
	/**
	 * Set when pause or stop tears the blocks down, so that onResume knows it must rebuild them.
	 */
	private boolean wasPaused = false;
	/**
	 * Chooses which loading hint loadContent shows. Pull refresh and the toolbar refresh item set
	 * it, and loadContent clears it.
	 */
	boolean pullRefreshing = false;
	/**
	 * -1 until the first successful render, then 0. While it is nonzero, any failure shows the
	 * cancel view; once it is 0, the cancel view appears only if the content area is empty.
	 */
	int loadState = -1;
	EditText searchInput;
	private String pageId;	//当前页面ID
	/**
	 * Targets of updateUIResource: the pull header plus the current block views. It becomes null
	 * after onDestroy.
	 */
	protected List listeners = new ArrayList();
	
	/**
	 * Given to the loading hints; when invoked it marks the page for reloading and resets the
	 * header.
	 */
	private VoidCallback retryCallback = new ReloadCallback(this);
	
	/** 菜单弹出框 */
	CenterMenuView menuPopup;
	private MenuConfig popupConfig;
	private int popupStyle;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;
	
	/**
	 * Remembered from loadContent so that the handler can pass it to loadBookData as the refresh
	 * flag.
	 */
	boolean forceReload;

	protected View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
	
	LoginCallback loginCallback = new OpenRecommendTask(this);
	
	public static BookMainPage getInstance(){
		return currentInstance;
	}
	
	/**
	 * 解析内容数据
	 */
	void loadBookData(XmlDocument xmlDoc, Boolean isRefresh) {
		// BlockBuilder receives this page's navigation ids, the refresh broadcast action and the
		// handler. viewItems is replaced rather than merged, so the old blocks should already be
		// released by clearItems, as the handler does; the document is cleared once the blocks
		// exist.
		BlockBuilder builder = new BlockBuilder(
			activity,
			xmlDoc,
			topNavigationId,
			channelNavigationId,
			"bookmainpage.action.refresh",
			handler
		);
		viewItems = builder.loadBlocks(pageTag, isRefresh);
		
		xmlDoc.clear();
	}
	
	void addListener(UiResourceUpdatable listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes only block views, so the pull header stays registered. Iterator.remove avoids a
	 * ConcurrentModificationException during the loop.
	 */
	private void removeBlockListeners() {
		if (listeners == null) {
			return;
		}
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			if (iterator.next() instanceof AbstractBlockView) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Order matters here: initNavigation reads the ids and registers the refresh receiver,
	 * initViews builds the scroll view and header, and the header joins the listeners last.
	 */
	public BookMainPage(SuperAbstractActivity activity, HashMap pageVariables) {
		super(activity, activity);
		
		this.activity = activity;
		this.pageVariables = pageVariables;
		currentInstance = BookMainPage.this;
		initNavigation();
		initViews();
		addListener(headerView);
	}
	
	public void setHeaderVisible(boolean isVisible) {
		if (headerView != null) {
			headerView.finishRefresh(isVisible);
		}
	}
	
	/**
	 * 加载推荐页面内容数据
	 */
	void loadContent(boolean forceReload, boolean nofirst) {
		// When offline, this shows the "-2" error toast and resets every loading indicator. When
		// online, it shows a hint and sends the catalog request.
		this.forceReload = forceReload;
		// Offline with content already shown (loadState 0 and child views present): the existing
		// blocks are kept and no cancel view appears.
		if (NetworkStateManager.getInstance(activity).isConnected() == false) {
			Toast.makeText(activity, AppHelper.getErrorMessage("-2"), 0).show();
			pullRefreshing = false;
			hideLoadingHint();
		    setHeaderVisible(false);
			hideLogionLoadingHintView();
			if (loadState != 0) {
				showCancelView();
			} else if (contentLayout.getChildCount() == 0) {
				showCancelView();
			}
		} else {
			hideLogionLoadingHintView();
			// A pull or toolbar refresh shows the regular hint; every other load shows the login
			// loading hint.
			if (pullRefreshing) {
				showLoadingHint(retryCallback);
			} else {
				showLogionLoadingHintView(retryCallback);
			}
			pullRefreshing = false;
			// needsLoad must be false before the response arrives, or MainPageHandler drops it.
			needsLoad = false;
			Bundle data = new Bundle();
			data.putSerializable("key", pageVariables);
			
			GetCatalogInfoPresenter presenter = new GetCatalogInfoPresenter(activity, handler);
			
			// The request carries topNavigationId as catalogId and the stored local page id; the
			// handler receives the result.
			Bundle bundle = new Bundle();
			bundle.putString("catalogId", topNavigationId);
			bundle.putString("pageId", ReaderPreferences.getLocalPageId());
			presenter.sendRequestWithParams(bundle);
			
		}
	}
	
	private void reload(boolean forceReload) {
		loadContent(forceReload, false);
	}
	
	/**
	 * 内容区域导航条 模块配置
	 */
	private void initNavigation() {
		// 频道导航ID
		channelNavigationId =  (String) pageVariables.get(
			"CHANNEL_NAVIGATION_VIEW");
		// 导航ID
		topNavigationId = (String) pageVariables.get(
			"TOP_NAVIGATION_VIEW");
		
		bottomNavigationId = (String) pageVariables.get(
			"BOTTOM_NAVIGATION_VIEW");
		
		// Snapshot of the local page id. onResume compares it with the stored value to detect a
		// page change.
		pageId = ReaderPreferences.getLocalPageId();
		
		// 接收刷新广播,此时重新请求数据
		IntentFilter filter = new IntentFilter("bookmainpage.action.refresh");
		// Registered here and unregistered in onDestroy; the broadcast leads to a non-forced
		// sendRequest.
		activity.registerReceiver(refreshReceiver, filter);
	}
	
	/**
	 * 初始化内容区域中的滚动视图
	 */
	private void initViews() {
		// 从xml中得到视图
		layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because PullRefreshLayout wraps it, and the header is what
		// gets added to this view.
		mainScrollView = (ScrollView) layoutInflater.inflate(R.layout.physical_main_page, null);
	
		contentLayout = (LinearLayout) mainScrollView.findViewById(R.id.book_main_page_layout);
		
		// 下拉刷新视图
		headerView = new PullRefreshLayout(activity, mainScrollView, this);
		// listeners is still empty at this point, so this call only sets the background color.
		updateUIResource();
		
		addView(headerView);
		
	}

	/**
	 * 从当前ViewItems中循环显示
	 */
	final void renderItems() {
		// Views and block listeners are cleared first, so repeated renders don't duplicate either
		// one.
		contentLayout.removeAllViews();
		removeBlockListeners();

		AbstractBlockView view;
		if (viewItems != null) {
			for (int i=0; i<viewItems.size(); i++) {
				view = (AbstractBlockView) viewItems.get(i);
				if (view != null) {
					addListener(view);
					contentLayout.addView(view.getContentLayout());
					// Keeps the search input of the last SearchMainView that has one, so the
					// toolbar refresh can hide the keyboard from it.
					if (view instanceof SearchMainView) {
						if (((SearchMainView)view).setupSeparator()!= null) {
							searchInput = ((SearchMainView)view).setupSeparator();
						}
					}
				}
			}
		}
		// Records the page id this render belongs to, for the comparison in onResume.
		pageId = ReaderPreferences.getLocalPageId();
		hideCancelView();
	}
	
	/**
	 * Calls onShow on each non-null block without rebuilding anything. It runs after image loads,
	 * and on resume once content has loaded.
	 */
	final void refreshItems() {
		AbstractBlockView view;
		if (viewItems != null) {
			for (int i=0; i<viewItems.size(); i++) {
				view = (AbstractBlockView) viewItems.get(i);
				if (view != null) {
					view.onShow();
				}
			}
		}
	}
	
	/**
	 * The menu is rebuilt on every call. The login option and skin mode pick the MenuConfig style;
	 * any other login option keeps the previous popupStyle, which is 0 before the first match.
	 */
	private void initPopupMenu() {
		if (menuPopup != null) {
			menuPopup = null;
		}
		if(menuPopup == null){
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				if (ReaderPreferences.getSkinMode().equals("default")) {
					popupStyle = 75;
				} else {
					popupStyle = 79;
				}
				break;
			case OPTION_LOGOUT: // 登出用户
				if (ReaderPreferences.getSkinMode().equals("default")) {
					popupStyle = 76;
				} else {
					popupStyle = 80;
				}
				break;
			default:
				break;
			}
			
			popupConfig = new MenuConfig();
			popupConfig.loadMenuConfig(popupStyle);	
			menuPopup = new CenterMenuView(activity, popupConfig.getIconIds(),
					popupConfig.getTitleIds(),
					popupConfig.getItemIds());
			menuPopup.setVisibility(LinearLayout.VISIBLE);

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN: 
				menuPopup.enableItem(0);
				break;
			case OPTION_LOGOUT: 
				menuPopup.enableItem(0);
				break;
			default:
				break;
			}

			// 弹出菜单的窗口布局参数
			windowManager = activity.getWindowManager();
			menuPopup.setWindowManager(windowManager);
			// The panel is as wide as getScreenDimension reports, wraps its height, has a
			// transparent format and is anchored bottom-center.
			menuLayoutParams = new WindowManager.LayoutParams(menuPopup.getScreenDimension(activity),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
			        PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			menuPopup.setItemClickListener(toolbarClickListener);
		}
	}
	
	/**
	 * 提醒听书频道
	 */
	final void checkListenBookChannel() {
		// Only channel "5" is checked. On Wi-Fi the first-visit flag is set silently; otherwise a
		// long toast appears once, when the flag is not yet set, and the flag is then stored.
		if ("5".equals(channelNavigationId)) {
		    final NetworkStateManager networkMgr = NetworkStateManager.getInstance(activity);
		    if (networkMgr.getNetworkType() == NetworkType.WIFI) {
		    	ReaderPreferences.setFirstInListenbookChannel(true);
		    	ReaderPreferences.commit();
		    } else {
			    if (!ReaderPreferences.isFirstInListenbookChannel()) {
			    	Toast.makeText(activity, R.string.toast_first_in_listenbook_channel, Toast.LENGTH_LONG).show();;
			    	ReaderPreferences.setFirstInListenbookChannel(true);
			    	ReaderPreferences.commit();
			    }
		    }
		}
	}
	
	/**
	 * Each block gets clearState before the list is emptied. The list object itself is kept, so
	 * later size checks see 0 rather than null.
	 */
	final void clearItems() {
		removeBlockListeners();
		if (viewItems != null && !viewItems.isEmpty()) {
			//释放各view的状态
			for (int i=0; i<viewItems.size(); i++) {
				if (viewItems.get(i)!=null) {
					((AbstractBlockView)viewItems.get(i)).clearState();
				}	
			}
			viewItems.clear();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Pressing up while a CMGallery has focus forces a relayout of the content.
		if (activity.getCurrentFocus() instanceof CMGallery && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
			contentLayout.requestLayout();
		}
		
		/** 菜单键 */
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Menu key down rebuilds the menu, attaches it only if it has no parent, and consumes
			// the event; key up falls through to super.
			initPopupMenu();
			if(menuPopup.getParent() == null){
				windowManager.addView(menuPopup, menuLayoutParams);
			}
			return true;
		/** 返回键 */
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hideLogionLoadingHintView();
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	
	private Handler handler = new MainPageHandler(this);

	/**
	 * Reports success for every status code.
	 */
	@Override
	public synchronized boolean handleResult(int statusCode) {
		return true;
	}

	/**
	 * clearItems needs listeners and viewItems, so it runs before they are nulled, and the
	 * receiver is unregistered while activity is still set.
	 */
	@Override
	public void onDestroy() {
		clearItems();
		activity.unregisterReceiver(refreshReceiver);
		activity = null;
		layoutInflater = null;
		mainScrollView = null;
		contentLayout = null;
		currentInstance = null;
		listeners = null;
	}
	
    @Override
    public void onPause() {
        // Block teardown is deferred to the handler only when there are blocks, and wasPaused
        // makes onResume rebuild them.
        super.onPause();
        //在handler中释放资源
		if (viewItems!=null && viewItems.size()>0) {
			wasPaused = true;
			handler.sendEmptyMessage(HANDLER_ONSTOP);
		}
		// Hides the soft keyboard and makes each search input unfocusable while the page is
		// paused.
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (viewItems != null) {
			for (int i=0; i<viewItems.size(); i++) {
				if (viewItems.get(i) != null && viewItems.get(i) instanceof SearchMainView) {
					if (((SearchMainView)viewItems.get(i)).setupSeparator()!= null) {
						((SearchMainView)viewItems.get(i)).setupSeparator().setFocusable(false);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		checkListenBookChannel();
		if (contentLayout != null) {
			contentLayout.requestLayout();
		}
		// A page that has already loaded only re-shows its blocks here.
		if (loadState == 0) {
			refreshItems();
		}
		
		// The channel "1" recommend tab reloads whenever the stored page id differs from the one
		// last rendered. Otherwise, a torn-down page is rebuilt through HANDLER_ONRESUME, and a
		// page that still needs a load does a forced reload.
		if ("1".equals(channelNavigationId) && "TAB_TAG_RECOMMEND".equals(bottomNavigationId)
				&& !pageId.equals(ReaderPreferences.getLocalPageId())) {
			loadContent(false, true);
			if (wasPaused) {
				addView(headerView);
				wasPaused = false;
			}
		} else if (wasPaused) {
			needsLoad = false;
			wasPaused = false;
			showLoadingHint(retryCallback);
			handler.sendEmptyMessage(HANDLER_ONRESUME);
		} else if (needsLoad) {
			reload(true);
		}
	}

	@Override
	public void onStop() {
		//在handler中释放资源
		if (viewItems!=null && viewItems.size()>0) {
			// Same deferred teardown as onPause; wasPaused routes the next onResume to the rebuild
			// path.
			wasPaused = true;
			handler.sendEmptyMessage(HANDLER_ONSTOP);
		}
	}
	
	@Override
	public void pullRefreshStart() {
		// pullRefreshing selects the regular loading hint in loadContent.
		pullRefreshing = true;
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		sendRequest();
	}

	@Override
	public void sendRequest() {
		// Non-forced reload, used by refresh, by the refresh broadcast and by the error-dialog
		// resend.
		reload(false);
	}

	@Override
	public void updateUIResource() {
		// The background scroll view is looked up again each time. The update then goes to every
		// non-null listener, both block views and the header.
		backgroundScrollView = (ScrollView)mainScrollView.findViewById(R.id.book_main_page_scrollview);
		backgroundScrollView.setBackgroundColor(SkinManager
				.getColor(R.color.background_color_oct));
		
		for (Iterator iterator = listeners.iterator();iterator.hasNext();) {
			UiResourceUpdatable listener = (UiResourceUpdatable) iterator.next();
			if (listener != null) {
				listener.updateUIResource();
			}
		}
	}

	/**
	 * Blocks before the first SearchMainView get onRefresh, every block after it gets onHide, and
	 * search views are skipped. Example: [A, Search, B] gives A.onRefresh and B.onHide.
	 */
	public void updateItemsState() {
		AbstractBlockView view;
		boolean isItemHidden = false;
		for (int i=0; i<viewItems.size(); i++) {
			if (viewItems.get(i)!=null && viewItems.get(i) instanceof SearchMainView) {
				isItemHidden = true;
				continue;
				
			} else if (viewItems.get(i)!=null) {
				view = (AbstractBlockView) viewItems.get(i);
				
				if (isItemHidden) {
					view.onHide();
				} else {
					view.onRefresh();
				}
			} 
			
		}
	}

}
