/*
 * Shows the user's shopping cart as a pull-to-refresh page that switches between an empty panel
 * and a list of item views. refresh sends a cart request through sendCartRequest, which picks the
 * logged-in or guest presenter and reports to resultHandler. loadCart parses a response into
 * cartItems, and updateContentView rebuilds the screen from them, sorted by provider id. Several
 * public static fields (instance, scroll position, item view map, refresh flags) are shared across
 * instances. onPause must run before onResume for skipRefresh to suppress one reload.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.ClearUserCartPresenter;
import com.obletec.bplusc.presenter.GetBookCart4GuestPresenter;
import com.obletec.bplusc.presenter.GetBookCartPresenter;
import com.obletec.bplusc.presenter.parser.CartParser;
import com.obletec.bplusc.presenter.parser.CartProvider;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.PageLifecycle;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车界面
 */

public class ShoppingCartView extends BaseMainView implements PullRefreshListener
{
    private LinearLayout contentLayout;

    private LayoutInflater inflater;

    private PullRefreshLayout contentPanel;

    PullRefreshLayout emptyPanel;

    /**
     * Scroll offset that updateContentView restores; onPause stores the current offset here, and
     * because it is static a new instance starts from the last saved position.
     */
    public static int savedScrollY = 0;

    public static int savedCount = 0;

    private ScrollView scrollView;

    /**
     * Most recently constructed view, set in the constructor and returned by getInstance.
     */
    private static ShoppingCartView instance;
    
    private WindowManager windowManager;
    
    /**
     * Item views of the current list, keyed "cartcontent_0", "cartcontent_1" and so on.
     * populateCart rebuilds it, an empty cart clears it, and dispatchKeyEvent forwards key events
     * to its entries.
     */
    public static HashMap cartItemViews;

    public static boolean loginRefreshing = false;

    /**
     * Set true by onPause when the cart page is on screen and resumeEnabled holds; the next
     * onResume consumes it and skips one reload.
     */
    public static boolean skipRefresh = false;

    private MenuConfig menuModel;

    private int menuType;

    ModelessDialogHolder loadingDialog;

    protected final WindowManager systemWindowManager;

    /**
     * Receives the presenter results for every cart request sent by sendCartRequest.
     */
    private Handler resultHandler = new CartMessageHandler(this);

    public static ShoppingCartView getInstance()
    {
        return ShoppingCartView.instance;
    }

    private CartParser cartLoader;

    CenterMenuView menuPopup;

    public static void setSavedScrollY(int y)
    {
        savedScrollY = y;
    }

    private WindowManager.LayoutParams popupParams;

    private Button emptyButton;

    private LinearLayout emptyLayout;
    
    /**
     * When this is false at pause time, the next resume reloads even if the cart page was shown;
     * each onPause sets it back to true.
     */
    public static boolean resumeEnabled = true;
    
    /**
     * Parsed cart entries, or null before the first non-empty parse; null and empty both count as
     * an empty cart.
     */
    ArrayList cartItems = null;

    public ShoppingCartView(SuperAbstractActivity activity, HashMap map)
    {
        super(activity, activity);
        ShoppingCartView.instance = this;
        this.currentItemView = null;
        // Static flags are reset so that a fresh view starts with normal resume behavior.
        this.skipRefresh = false;
        this.resumeEnabled = true;
        // A new map replaces any map left by an earlier instance.
        cartItemViews = new HashMap();
        
        systemWindowManager = (WindowManager) mParent.getSystemService(Context.WINDOW_SERVICE);
        
        this.inflater = LayoutInflater.from(activity);
        loadingDialog = new ModelessDialogHolder(this.mParent, false);
        loadingDialog.setMessage(mParent.getString(R.string.shoppingcart_loading_dialog));
        loadingDialog.setCancelable(false);

        // initViews must run before the panels are registered below, because it creates them;
        // field initializers such as loadCallback have already run before this body, so initViews
        // can use them.
        initViews();

        addResourceListener(this.contentPanel);
        addResourceListener(this.emptyPanel);
        addResourceListener(this.loadingDialog);
    }

    /**
     * Builds both layouts with colors and drawables from SkinManager and wraps each in its own
     * PullRefreshLayout that reports to this view. It then starts with the login loading hint.
     */
    private void initViews()
    {
        View empty = inflater.inflate(R.layout.shoppingcart_empty,
                null);

        ImageView emptyImage = (ImageView) empty.findViewById(R.id.shoppingcart_content_imageview);
        emptyImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.shoppingcart_empty));
        empty.findViewById(R.id.shoppingcart_content_imageview_line)
                .setBackgroundColor(SkinManager.getColor(R.color.version_ohter_text_color));
        emptyView = empty;
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.loading_data_cancel_view_layout);
        emptyLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        emptyButton = (Button) emptyLayout.findViewById(R.id.data_empty2);
        emptyButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        emptyButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        final View main = inflater.inflate(R.layout.shoppingcart_main,
                null);
        scrollView = (ScrollView) main.findViewById(R.id.order_info_scrollview);
        scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        contentLayout = (LinearLayout) scrollView.findViewById(R.id.shoppingcart_framelayout_content);
        contentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

        contentPanel = new PullRefreshLayout(mParent, scrollView, this);
        emptyPanel = new PullRefreshLayout(mParent, emptyView, this);
        
        emptyButton.setOnClickListener(new GoToChannelClickListener(this));
        
        showLogionLoadingHintView(loadCallback);
    }

    private VoidCallback loadCallback = new CartLoadCallback(this);

    LoginCallback loginCallback = new CartLoginCallback(this);

    View emptyView;

    /**
     * Set true by CartLoadCallback and cleared on each resume.
     */
    boolean loadPending = false;
    
    /**
     * When true, the next sendCartRequest shows the plain loading hint instead of the login
     * loading view and then clears the flag; pull-to-refresh, the menu refresh item and onPause
     * set it.
     */
    boolean refreshRequested = false;

    protected View.OnClickListener menuClickListener = new CartMenuClickListener(this);

    /**
     * Returns a new list of cartItems sorted by provider id, so ids 5, 2, 9 become 2, 5, 9. If
     * anything throws, such as a null cartItems or a failing comparison, the unsorted cartItems
     * (possibly null) is returned instead.
     */
    private ArrayList sortedCartItems()
    {
        ArrayList cartItemsOrder = new ArrayList();

        try
        {
            CartProvider[] cartItemsOrderArray = new CartProvider[cartItems.size()];
            CartItemComparator comparator = new CartItemComparator(this);
            // toArray fills the passed array because it has exactly the list's size, so sorting
            // the returned array sorts cartItemsOrderArray, which the loop then copies.
            Arrays.sort((CartProvider[]) cartItems.toArray(cartItemsOrderArray),
                    comparator);

            for (CartProvider item : cartItemsOrderArray)
            {
                cartItemsOrder.add(item);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cartItemsOrder = cartItems;
        }

        return cartItemsOrder;
    }

    private PageLifecycle currentItemView;

    /**
     * Reads the parsed entries from the parser's static item list. An empty result leaves the
     * previous cartItems unchanged.
     */
    void loadCart(XmlDocument xmlDoc)
    {
        cartLoader = new CartParser(xmlDoc,
                4);
        cartLoader.parse();
        // The parser is needed only for this one parse and is dropped right after it.
        cartLoader = null;
        if(CartParser.getCartItems().size() != 0)
        {
        	cartItems = CartParser.getCartItems();
        }
    }

    /**
     * Returns true only for result code "-2", after stopping every loading indicator and toasting
     * the matching error message; a null or any other code returns false with no side effect.
     */
    boolean handleResultCode(String resultCode)
    {
        boolean handled = false;
        // 结果码为 -2 时停止加载并提示对应的错误信息
        if (resultCode != null && resultCode.equals("-2"))
        {
            hideLoadingHint();
            setLoading(false);
            hideLogionLoadingHintView();
            Toast.makeText(mParent, AppHelper.getErrorMessage(resultCode),
                    Toast.LENGTH_SHORT).show();
            handled = true;
        }
        return handled;
    }

    private void populateCart()
    {
    	ArrayList cartItemsOrder = sortedCartItems();
        
        // sortedCartItems returns null only when cartItems is null, and in that case the current
        // views are left untouched.
        if (cartItemsOrder == null)
        {
            return;
        }
        
        contentLayout.removeAllViews();
        cartItemViews.clear();
        
        for (int i = 0; i < cartItemsOrder.size(); i++)
        {
        	// Each item view gets its index i. After the loop currentItemView is the last view
        	// built, and the context menu and lifecycle calls use it.
        	currentItemView = new ShoppingCartView2(mParent, this, null, (CartProvider) cartItemsOrder.get(i), contentLayout, i);
            
        	cartItemViews.put("cartcontent_" + i, (ShoppingCartView2)currentItemView);
        	
        	contentLayout.setOrientation(LinearLayout.VERTICAL);
        	
        	contentLayout.addView((View) currentItemView,
        	        LayoutParamsConstants.WRAP_HEIGHT_PARAMS);
        }
        
        requestLayout();
        contentLayout.invalidate();
    }
    
    
    private void addResourceListener(UiResourceUpdatable listener)
    {
        resourceListeners.add(listener);
    }

    /**
     * Components whose updateUIResource runs after this view rebuilds its layouts; the constructor
     * registers the two panels and the loading dialog.
     */
    protected List resourceListeners = new ArrayList();
    
    public static void setLoginRefreshing(boolean loginRefreshing) {
		ShoppingCartView.loginRefreshing = loginRefreshing;
	}
    
    /**
     * Any earlier popup reference is dropped, so each call builds a new CenterMenuView from a menu
     * type chosen by login option and skin mode. An option other than the two handled ones keeps
     * the previous menuType.
     */
    private void showMenu()
    {
        if (menuPopup != null)
        {
            menuPopup = null;
        }
        if (menuPopup == null)
        {
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGOUT:
                {
                    if (ReaderPreferences.getSkinMode().equals("default")) {
                    	menuType = 46;
                	} else {
                		menuType = 82;
                	}
                    break;
                }
                case OPTION_LOGIN:
                {
                    if (ReaderPreferences.getSkinMode().equals("default")) {
                    	menuType = 5;
                	} else {
                		menuType = 81;
                	}
                    break;
                }
                default:
                {
                    break;
                }
            }

            menuModel = new MenuConfig();
            menuModel.loadMenuConfig(menuType);

            menuPopup = new CenterMenuView(mParent, menuModel.getIconIds(), menuModel.getTitleIds(), menuModel.getItemIds());
            menuPopup.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGOUT:
                {
                    menuPopup.enableItem(0);
                    break;
                }
                case OPTION_LOGIN:
                {
                    menuPopup.enableItem(0);
                    break;
                }
                default:
                {
                    break;
                }
            }
            
            // Item 2 is enabled only when the cart holds items.
            if ((cartItems == null) || (cartItems.size() == 0))
            {
                menuPopup.disableItem(2);
            }
            else
            {
                menuPopup.enableItem(2);
            }

            windowManager = mParent.getWindowManager();
            menuPopup.setWindowManager(windowManager);

            int flag = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_DITHER;

            // Width comes from getScreenDimension, height wraps the content, and the popup is
            // anchored at the bottom center; dispatchKeyEvent attaches it to the window later.
            popupParams = new WindowManager.LayoutParams(
                    menuPopup.getScreenDimension(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.FIRST_SUB_WINDOW, flag, -2);
            popupParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            menuPopup.setItemClickListener(menuClickListener);
        }

    }

    /**
     * A null or empty cartItems shows the empty panel and clears the item views. Otherwise the
     * list is rebuilt, the content panel is shown and the saved scroll offset is restored.
     */
    public void updateContentView()
    {
        if (cartItems == null || cartItems.size() == 0)
        {
            this.removeAllViews();
            cartItemViews.clear();
            hideCancelView();
            addView(this.emptyPanel);
        }
        else
        {
            this.removeAllViews();
            populateCart();
            hideCancelView();
            addView(this.contentPanel);
            scrollView.scrollTo(0, savedScrollY);
        }
    }

	@Override
	public void sendRequest() {
	}

	/**
	 * Type 60 loads the cart and type 55 clears it; other types only show the loading hint. When
	 * offline, nothing is sent and all loading indicators stop.
	 */
	protected void sendCartRequest(int type)
	{
        if(!NetworkStateManager.getInstance(mParent).isConnected())
        {
        	hideLoadingHint();
        	setLoading(false);
        	hideLogionLoadingHintView();
    		Toast.makeText(mParent, mParent.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
        }
        else
        {
    		// Clearing shows the loading dialog only for a logged-in user, because a guest clear
    		// completes locally below.
    		if (type == 55)
    		{
    			if (LoginModel.obtainInstance(mParent).isLoggedIn())
    			{
    				loadingDialog.showSafely();
    			}
    		}
    		else
    		{
    			hideLogionLoadingHintView();
    			// refreshRequested picks which hint shows and is consumed here, so it affects only
    			// one request.
    			if(refreshRequested) {
    				showLoadingHint(loadCallback);
    			} else {
    				showLogionLoadingHintView(loadCallback);
    			}
    			refreshRequested = false;
    		}
    		
    		switch (type)
    		{
    			case 60:
    				// Logged-in users fetch the server cart. Guests send their locally stored
    				// items as XML built by CartItem.buildGetCartXml.
    				if (LoginModel.obtainInstance(mParent).isLoggedIn())
    				{
    					(new GetBookCartPresenter(mParent, resultHandler)).sendRequestWithParams(null);
    				}
    				else
    				{
    					CartItem.logCartItems("d", "getbookcart");
    					Bundle getCartRequest = new Bundle();
    					GetBookCart4GuestPresenter getCartPresenter = new GetBookCart4GuestPresenter(
    							this.mParent, resultHandler);
    					getCartRequest.putString("content",
    							CartItem.buildGetCartXml(CartItem.getCartItems()));
    					getCartPresenter.sendRequestWithParams(getCartRequest);
    				}
    				break;
    			case 55:
    				if (LoginModel.obtainInstance(mParent).isLoggedIn())
    				{
    					// The local cart is emptied before the server clear request is sent.
    					CartItem.clearCart();
    					CartItem.logCartItems("d", "clearuserCart");
    					(new ClearUserCartPresenter(this.mParent, resultHandler)).sendRequestWithParams(null);
    				}
    				else 
    				{
    					CartItem.clearCart();
    					CartItem.logCartItems("d", "clearuserCart");
    					Toast.makeText(this.mParent,
    							this.mParent.getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG)
    							.show();
    					// A guest clear needs no server round trip: the in-memory list is emptied
    					// and the empty panel is shown right away.
    					if (cartItems != null)
    					{
    						cartItems.clear();
    					}
    					this.updateContentView();
    				}
    				break;
    			default:
    				break;
    		}
        }
	}

	@Override
	public boolean handleResult(int arg0) {
		return false;
	}

	/**
	 * Passes the flag to finishRefresh on whichever panels exist; callers pass false to stop the
	 * pull-refresh animation.
	 */
	public void setLoading(boolean loading)
	{
		if(contentPanel != null)
		{
			contentPanel.finishRefresh(loading);
		}
		if(emptyPanel != null)
		{
			emptyPanel.finishRefresh(loading);
		}
	}
	
	public ScrollView getScrollView()
	{
		return this.scrollView;
	}
	
	/**
	 * Re-inflates both layouts so they pick up the current skin and replaces both
	 * PullRefreshLayout panels. It then redisplays the cart and asks each registered listener to
	 * update itself, skipping null entries.
	 */
	@Override
	public void updateUIResource() {
		//更新购物车缺省布局
		this.emptyView = inflater.inflate(R.layout.shoppingcart_empty, null);
        ImageView emptyImage = (ImageView) this.emptyView.findViewById(R.id.shoppingcart_content_imageview);
        emptyImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.shoppingcart_empty));
        this.emptyView.findViewById(R.id.shoppingcart_content_imageview_line)
                .setBackgroundColor(SkinManager.getColor(R.color.version_ohter_text_color));
        this.emptyLayout = (LinearLayout) this.emptyView.findViewById(R.id.loading_data_cancel_view_layout);
        this.emptyLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        this.emptyButton = (Button) this.emptyLayout.findViewById(R.id.data_empty2);
        this.emptyButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        this.emptyButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        //更新购物车内容布局
        final View main = inflater.inflate(R.layout.shoppingcart_main, null);
        this.scrollView = (ScrollView) main.findViewById(R.id.order_info_scrollview);
        this.scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        this.contentLayout = (LinearLayout) this.scrollView.findViewById(R.id.shoppingcart_framelayout_content);
        this.contentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

        this.contentPanel = new PullRefreshLayout(mParent, this.scrollView, this);
        this.emptyPanel = new PullRefreshLayout(mParent, this.emptyView, this);
        
        this.emptyButton.setOnClickListener(new ChannelJumpListener(this));
        
		//更新视图
        updateContentView();

		//通知子组件更新UI
		Iterator iterator = resourceListeners.iterator();
		while (iterator.hasNext())
		{
			UiResourceUpdatable updatable = (UiResourceUpdatable) iterator.next();
			if (updatable != null)
			{
				updatable.updateUIResource();
			}
		}
	}

	/**
	 * Delegates to currentItemView, the last item view that populateCart built.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		currentItemView.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * 将菜单项的选择交给当前内容项处理
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Always reports the selection as handled.
		currentItemView.onContextItemSelected(item);
		return true;
	}

	/**
	 * Releases the menu popup and its config and destroys the current item view; loginRefreshing
	 * is the only static flag reset here.
	 */
	@Override
	public void onDestroy()
	{
		this.loginRefreshing = false;
		
		//Release memory used by menuPopup
		if (menuPopup != null)
		{
			menuPopup.removeAllViews();
			menuPopup.release();
			menuPopup = null;
		}
		if (menuModel != null)
		{
			menuModel.clear();
			menuModel = null;
		}
		
		if(currentItemView != null)
		{
			currentItemView.onDestroy();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		skipRefresh = false;
		if(isShown() && resumeEnabled) {// root已经show在屏幕上(即当前是购物车页面)且不需要重新请求向服务器刷新数据
			skipRefresh = true;
		}
		// resumeEnabled lasts for one pause and is restored for the next cycle.
		resumeEnabled = true;
		// Saved so that updateContentView can restore the position after the next rebuild.
		setSavedScrollY(scrollView.getScrollY());
		if (this.currentItemView != null)
		{
			currentItemView.onPause();
		}
    	// The reload after resume then shows the plain loading hint rather than the login loading
    	// view.
    	refreshRequested = true;
	}

	/**
	 * Clears any leftover indicators, then either consumes skipRefresh or reloads. With no cart
	 * loaded yet, the cancel view is shown while the request runs.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		hideLoadingHint();
		setLoading(false);
		hideLogionLoadingHintView();
		loadPending = false;
		if(skipRefresh) {
			skipRefresh = false;
		} else {
			setLoginRefreshing(true);
			if (cartItems == null)
			{
				this.removeAllViews();
				showCancelView();
				refresh();
			} else {
				refresh();
			}
			if (this.currentItemView != null)
			{
				currentItemView.onResume();
			}
		}
	}

	/**
	 * A menu key press builds a fresh popup and attaches it if it is not already in a window.
	 * Every event is then forwarded to each cart item view, and the method returns false in every
	 * case.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if ((KeyEvent.KEYCODE_MENU == event.getKeyCode())
				&& KeyEvent.ACTION_DOWN == event.getAction())
		{
			showMenu();

			if (menuPopup.getParent() == null)
			{
				// popup is not added to the window manager yet
				windowManager.addView(menuPopup, popupParams);
			}
		}
		if (cartItemViews != null)
		{
			Collection itemViews = cartItemViews.values();
			Iterator it = itemViews.iterator();
			while (it.hasNext())
			{
				ShoppingCartView2 view = (ShoppingCartView2) it.next();
				view.dispatchKeyEvent(event);
			}
		}
		
		// 按KEYCODE_BACK时，隐藏登录时的加载动画
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    	{
    		hideLogionLoadingHintView();
    	}
		return false;
	}

	@Override
	public void onStop() {	
	}

	/**
	 * A pull reload uses the plain loading hint.
	 */
	@Override
	public void pullRefreshStart() {
		this.refreshRequested = true;
		refresh();
	}

	/**
	 * Always requests the cart load before the base class refresh runs.
	 */
	@Override
	public void refresh() {
		sendCartRequest(60);
		super.refresh();
	}

	/**
	 * Opened by menu tag 7. Confirming goes to DeleteConfirmListener and cancelling goes to
	 * DismissDialogListener2, and each is given the dialog.
	 */
	public void showClearConfirmDialog() {
		ReaderAlertDialog dialog = new ReaderAlertDialog(this.mParent, 0, 2);
		dialog
		.setTitleText(R.string.book_store_delete_all_history)
		.setPositiveButton(R.string.shoppingcart_button_ok, new DeleteConfirmListener(this, dialog))
		.setNegativeButton(R.string.bookstore_reserve_cancel, new DismissDialogListener2(this, dialog))
		.show();
	}

}
