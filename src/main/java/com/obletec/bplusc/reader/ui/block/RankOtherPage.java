/*
 * Secondary activity that shows a ranking catalog as a vertical stack of block views inside a
 * pull-to-refresh scroll view. requestCatalog sends the catalog request through
 * GetCatalogInfoPresenter, which is given the page's handler. loadItems turns a catalog document
 * into blocks with BlockBuilder, and populateItems puts their content layouts on screen. The
 * loadPending and keepPage flags decide on each resume whether the cache may be used or a refresh
 * is forced. A refresh broadcast receiver lives from onCreate to onDestroy, and the menu key pops
 * a center menu window chosen by the login option.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.GetCatalogInfoPresenter;
import com.obletec.bplusc.presenter.nativerequest.getCatalogInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 其他-排行页面
 */
public class RankOtherPage extends CMActivity implements PullRefreshListener
{
    /**
     * Set in onCreate and onResume and cleared in onDestroy only while it still refers to this
     * page, so destroying an older page does not unset a newer one.
     */
    static RankOtherPage instance;
    /**
     * Passed to BlockBuilder.loadBlocks as its tag text.
     */
    private final String logTag = "BookOtherPage";
    private LayoutInflater inflater;
    private Button backButton; // 返回按钮
    private TextView titleText; // 标题

    private PullRefreshLayout refreshLayout;
    ScrollView scrollView;

    private CommonSecondaryPageLayout pageLayout;
    private WindowManager windowManager; // 窗口管理，用于弹出窗口
    private WindowManager.LayoutParams windowParams; // 窗口参数

    private LinearLayout contentLayout;
    CenterMenuView menuView;
    private MenuConfig menuData;

    Handler handler;
    /**
     * Raw list of block views built by loadItems. populateItems, onPause and onDestroy cast its
     * elements to AbstractBlockView or SearchMainView. onDestroy leaves it null when it held
     * items.
     */
    ArrayList items = new ArrayList();
    /**
     * Static, so it is shared by every instance and outlives the page; each request sent while
     * online appends the catalog id, duplicates included.
     */
    static LinkedList<String> loadedCatalogs = new LinkedList<String>(); // 已经加载的catalog列表

    private boolean isAdvertising = false; // 是否是广告页面的跳转

    public String otherId;
    /**
     * Read from the catalogID extra; used both for the cache lookup and as the request parameter.
     */
    String catalogId;
    private String catalogName = ""; // 栏目名称
    /**
     * When true, resumes after the first load do not refetch, and an offline request leaves the
     * page open instead of finishing it.
     */
    boolean keepPage = false;
    /**
     * Set to 1 once onCreate has built the views and back to 0 in onDestroy.
     */
    private int pageState = 0;
    private BroadcastReceiver refreshReceiver;
    private int menuType;
    boolean initialized;
    /**
     * Starts true in onCreate and is cleared by requestCatalog when a request is sent online.
     * While it stays true, each resume retries with the cache allowed.
     */
    boolean loadPending;

    public RankOtherPage()
    {
        // The handler and refresh receiver are created with the page and both refer to it; the
        // receiver is registered only in onCreate.
        handler = new RankOtherPageHandler(this);
        refreshReceiver = new RankOtherPageRefreshReceiver(this);
    }
    
    /**
     * load view blocks according to the catalog file
     */
    final void loadItems(XmlDocument catalog, Boolean force)
    {
        // Replaces items wholesale with the blocks built for this catalog; the action text matches
        // the IntentFilter registered in onCreate. This only builds the list, and populateItems is
        // what puts the views on screen.
        items = new BlockBuilder(this, catalog, catalogId, otherId, "rankotherpage.action.refresh", handler).loadBlocks(logTag, force);
    }
    
    /**
     * fromCache tells whether cached content is acceptable. The loading view is shown if it is not
     * already showing and either no cache exists or fromCache is false. For example, a cached
     * catalog with fromCache true sends the request with no loading view. When online, the request
     * is always sent.
     */
    private void requestCatalog(boolean fromCache)
    {
        boolean isFromCache = false;
        // check if any cache available
        XmlDocument catalog = HttpUtils.loadDocument(getCatalogInfo.class, catalogId);
        if (catalog != null)
        {
            isFromCache = true;
        }
        // loadingView is used without a null check, so readIntentExtras must have run and
        // onDestroy must not have run yet.
        boolean showing = loadingView.isShowing();
        boolean hasConnection = NetworkStateManager.getInstance(this).isConnected();
        if (hasConnection)
        {
            if (!showing && !isFromCache)
            {
                // no cache available, must show loading view
                loadingView.showSafely();
            }
            else if (!fromCache && !showing)
            {
                // no cache view for auto loading
                loadingView.showSafely();
            }
            // Cleared before sending so that later resumes take the refresh path rather than
            // repeating the cache-allowed first load.
            loadPending = false;
            // request catalog file
            GetCatalogInfoPresenter presenter = new GetCatalogInfoPresenter(this, handler);
            Bundle data = new Bundle();
            data.putString("catalogId", catalogId);
            data.putString("pageId", ReaderPreferences.getLocalPageId()); // 页面类别
            presenter.sendRequestWithParams(data);
            // Recorded as soon as the request is sent, before any reply arrives.
            loadedCatalogs.add(catalogId);

        }
        else
        {
            // Offline path: an error toast, the loading view dismissed if it is showing, the
            // pull-refresh indicator stopped, and the page finished unless keepPage is set;
            // loadPending keeps its value.
            Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            if (loadingView != null && loadingView.isShowing())
            {
                loadingView.dismissSafely();
            }
            // pop back
            setLoading(false);
            if (!keepPage)
            {
                finish();
            }
        }

    }
    
    /**
     * Created in readIntentExtras and set to null in onDestroy; its cancel callback is a
     * RankOtherCancelListener for this page.
     */
    ModelessDialogHolder loadingView; // 进度条视图

    /**
     * 读取传进来的参数
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();

        catalogId = intent.getStringExtra("catalogID");
        otherId = intent.getStringExtra("mOtherID");
        isAdvertising = getIntent().getBooleanExtra("isAdvertsing", false);
        catalogName = getIntent().getStringExtra("catalogName");

        //进度条的显示
        loadingView = new ModelessDialogHolder(this, false);
        loadingView.refresh();
        loadingView.setCancelCallback(new RankOtherCancelListener(this));
    }

    /**
     * init view components
     */
    private void initViews()
    {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        scrollView = (ScrollView) inflater.inflate(R.layout.rank_other_page, null);
        contentLayout = (LinearLayout) scrollView.findViewById(R.id.rank_other_page_layout);
        
        // The scroll view is wrapped in a PullRefreshLayout with this page as its listener, and
        // that wrapper goes in CommonSecondaryPageLayout. The title and back button are found
        // after setContentView, in the page layout.
        refreshLayout = new PullRefreshLayout(this, scrollView, this);
        pageLayout = new CommonSecondaryPageLayout(this);
        pageLayout.addView(refreshLayout);
        setContentView(pageLayout);

        titleText = (TextView) findViewById(R.id.secondary_title_text); // 标题
        // With no catalogName extra, the title keeps the layout's default text.
        if (catalogName != null)
        {
            titleText.setText(catalogName);
        }

        backButton = (Button) findViewById(R.id.secondary_title_back_button); // 返回按钮

        // 返回，关闭本页面
        backButton.setOnClickListener(new RankOtherCloseListener(this));

    }

    /**
     * load all items into content layout
     */
    final void populateItems()
    {
        // Clears the layout first, so calling this again after loadItems replaces the views
        // instead of appending; null entries are skipped.
        contentLayout.removeAllViews();
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i) != null)
                {
                    contentLayout.addView(((AbstractBlockView) items.get(i)).getContentLayout());
                }
            }
        }
    }

    /**
     * Builds a new menu view, config and window parameters on every call. If the login option
     * matches neither case, menuType keeps its previous value, which starts at 0.
     */
    private void showMenu()
    {
        /************* Begin to show the center menu *************/
        menuView = null ;
        switch( LoginManager.getLoginOption() )
        {
            case OPTION_LOGIN:
                {
                	menuType = 42;
                }
                break;
            case OPTION_LOGOUT:
                {
                	menuType = 43;
                }
                break;
        }

        menuData = new MenuConfig();
        menuData.loadMenuConfig(menuType);

        menuView = new CenterMenuView(this, menuData.getIconIds(), menuData.getTitleIds(), menuData.getItemIds());
        menuView.setVisibility(View.VISIBLE);

        // Item 0 is enabled under both login options.
        switch( LoginManager.getLoginOption() )
        {
            case OPTION_LOGIN:
                {
                    menuView.enableItem(0);
                }
                break;
            case OPTION_LOGOUT:
                {
                    menuView.enableItem(0);
                }
                break;
        }

        windowManager = getWindowManager();
        menuView.setWindowManager(windowManager);

        // The width comes from the menu's screen dimension and the height wraps its content; the
        // window is a sub-window anchored at the bottom centre.
        windowParams = new WindowManager.LayoutParams(menuView.getScreenDimension(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSPARENT);
        windowParams.gravity =
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        menuView.setItemClickListener(menuClickListener);

    }

    /**
     * Set up as a field, so it already exists when showMenu hands it to the menu view.
     */
    protected View.OnClickListener menuClickListener = new RankOtherPageClickListener(this);

    public void reload()
    {
        // Always asks for fresh data rather than accepting the cache; pull-to-refresh calls this.
        requestCatalog(false);
    }
    
    /**
     * turn on/off loading animation
     * 
     * @param loading
     */
    public void setLoading(boolean loading)
    {
        // Passes the flag on to the pull-refresh layout's finishRefresh; does nothing before
        // initViews has created that layout.
        if (refreshLayout != null)
        {
            refreshLayout.finishRefresh(loading);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	boolean isConsumed;
        // handle menu key
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU){
        	// display center menu
        	if (event.getAction() == KeyEvent.ACTION_DOWN){
        		// Only ACTION_DOWN opens the menu, but menu key events are consumed for every
        		// action; all other keys take the default dispatch.
        		showMenu();
        		if( menuView.getParent() == null )
        			windowManager.addView(menuView, windowParams);
        	}
        	isConsumed = true;
        }
        else{
            isConsumed = super.dispatchKeyEvent(event);
        }
        return isConsumed;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        instance = this;
        // Called before super.onCreate and setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.background_color_oct);
        
        // loadPending starts true, so the first onResume calls requestCatalog(true).
        loadPending = true;
        initialized = false;
        // readIntentExtras must run before initViews, because initViews sets the title from
        // catalogName.
        readIntentExtras();
        initViews();
        // update page state
        pageState = 1;
        
        // This action matches the one handed to BlockBuilder in loadItems.
        IntentFilter filter = new IntentFilter("rankotherpage.action.refresh");
        this.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (instance == this)
        {
            instance = null;
        }
        pageState = 0;
        scrollView = null;
        contentLayout = null;
        // Each block's clearState is called before the list is dropped; an empty list is left in
        // place.
        if (items != null && !items.isEmpty())
        {
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i) != null)
                {
                    ((AbstractBlockView) items.get(i)).clearState();
                }
            }
            items.clear();
            items = null;
        }
        if (loadingView != null)
        {
            if (loadingView.isShowing())
            {
                loadingView.dismissSafely();
            }
            loadingView = null;
        }

        setLoading(false);
        // Pairs with registerReceiver in onCreate; Android throws when unregistering a receiver
        // that is not registered, so the two calls have to stay matched.
        unregisterReceiver(refreshReceiver);
        
    }

    /**
     * 当前窗口线程挂起
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        /*************************************************** 
         * 在onPause时隐藏softinput
         * *****************************************************/
        if (items != null)
        {
            // For every SearchMainView block that has a setupSeparator view, focus is removed and
            // the soft keyboard is hidden for that view's window, so it does not stay up over the
            // paused page.
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i) != null)
                {
                    if (items.get(i) instanceof SearchMainView)
                    {
                        if (((SearchMainView) items.get(i)).setupSeparator() != null)
                        {
                            ((SearchMainView) items.get(i)).setupSeparator().setFocusable(false);
                            InputMethodManager imm = (InputMethodManager) ((SearchMainView) items.get(i)).setupSeparator().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // 隐藏键盘
                            imm.hideSoftInputFromWindow(((SearchMainView) items.get(i)).setupSeparator().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            imm.hideSoftInputFromInputMethod(((SearchMainView) items.get(i)).setupSeparator().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (scrollView != null)
        {
            scrollView.requestLayout();
        }
        instance = this;
        
        // first load may use the cache; later loads refresh unless the page is kept
        if (!loadPending && !keepPage)
        {
            requestCatalog(false);
        }
        // The two checks exclude each other: the first runs only when loadPending is false, and
        // requestCatalog never sets it back to true. Each resume therefore sends at most one
        // request, and a still-pending load may use the cache.
        if (loadPending)
        {
            requestCatalog(true);
        }
    }

    /**
     * 刷新数据
     */
	@Override
	public void pullRefreshStart() {
		reload();
	}
	
}
