/*
 * Shows the signed-in user's physical-book orders in two sections inside a pull-to-refresh scroll
 * view: orders waiting to be received (parser status 1) and completed orders (parser status 3).
 * refresh, onResume and pullRefreshStart check login, then sendRequest asks GetBookOrderPresenter
 * for orders and hands it requestHandler, a PhysicalBookHandler built on this view. bindOrders
 * turns a reply document into the two item lists behind the adapters. refreshVisibility then
 * decides whether the sections, the empty hint or the cancel view are shown. The callback classes
 * in this package read and change the package-private fields (item lists, needReload, emptyView,
 * scrollView) directly, so those fields are shared state.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.GetBookOrderPresenter;
import com.obletec.bplusc.presenter.order.BookOrderItem;
import com.obletec.bplusc.presenter.order.CardContentItem;
import com.obletec.bplusc.presenter.parser.BookOrderStatusParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookOrderTradingView extends BaseMainView implements PullRefreshListener {
    /**
     * Replaced with a new CenterMenuView on every showMenu call and added to the window by
     * dispatchKeyEvent.
     */
    CenterMenuView menuView;

    LinearLayout orderLayout = null;

    private LinearLayout tradingLayout = null;
    private LinearLayout completeLayout = null;

    ScrollView scrollView = null;

    TextView emptyView = null;

    /**
     * Set to true by OrderLoadingCallback when loading ends without data; cleared by sendRequest
     * and resetNeedReload.
     */
    boolean needReload = false;

    /**
     * Stays true until bindOrders first runs; while true, refreshVisibility shows the cancel view
     * when offline instead of keeping the current display.
     */
    boolean firstLoad = true;

    // 待收货节点item
    ArrayList tradingItems = null;

    // 已成交节点item
    ArrayList completeItems = null;

    /**
     * Built over tradingItems in initViews and attached to tradingList only in refreshVisibility.
     */
    OrderSummaryAdapter tradingAdapter = null;

    /**
     * Built over completeItems in initViews and attached to completeList only in
     * refreshVisibility.
     */
    OrderTradingAdapter completeAdapter = null;

    /**
     * When true, sendRequest shows the lighter showLoadingHint instead of the full loading view;
     * sendRequest resets it after each request.
     */
    boolean pullRefreshing = false;

    /**
     * Views that get updateUIResource after this view re-skins itself; the constructor registers
     * refreshLayout here.
     */
    protected List uiResourceUpdatables = new ArrayList();

    private static BookOrderTradingView instance = null;

    /**
     * Static flag: onPause records whether the view was visible, and onResume reads and clears it
     * to skip one reload.
     */
    public static boolean shown = false;

    private MenuConfig menuConfig;

    /**
     * 待收货节点标题
     */
    private TextView tradingTitle;
    /**
     * 待收货节点更多标题
     */
    private View tradingMore;
    /**
     * 待收货节点订单list
     */
    private ListView tradingList;
    /**
     * 已成交节点标题
     */
    private TextView completeTitle;
    /**
     * 已成交节点更多
     */
    private View completeMore;
    /**
     * 已成交节点list
     */
    private ListView completeList;

    /**
     * Passed to LoginManager.requireLogin; its execute hides the order area and sends the order
     * request once login is done.
     */
    LoginCallback loginCallback = new OrderLoginCallback(this);

    private VoidCallback loadingCallback = new OrderLoadingCallback(this);

    /**
     * Total count reported by the parser. It decides whether "more" is shown and how tall the list
     * is, capped at three rows.
     */
    private int tradingCount;

    private int completeCount;

    /**
     * Pixel height of one list row. It sizes each ListView so that the rows fit inside the outer
     * ScrollView.
     */
    private int itemHeight;

    private Handler requestHandler = new PhysicalBookHandler(this);

    private WindowManager windowManager;

    private int menuResId;

    private LayoutInflater inflater;

    private PullRefreshLayout refreshLayout;

    private LinearLayout rootView;

    /**
     * rootView must be inflated before initViews, because initViews looks up its children and
     * wraps it in refreshLayout. refreshLayout must exist before it is registered below. The order
     * area starts hidden behind the cancel view until data is bound.
     */
    public BookOrderTradingView(SuperAbstractActivity activity, HashMap param) {
        super(activity, activity);
        instance = this;
        inflater = LayoutInflater.from(mParent);
        rootView = (LinearLayout) inflater.inflate(R.layout.bookstore_order_trading, null);
        resetNeedReload();
        initViews();
        showCancelView();
        orderLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        addUiResourceUpdatable(refreshLayout);
    }

    LoginCallback recommendCallback = new RecommendBookAction(this);

    /**
     * 重置需要加载的标志
     */
    private void resetNeedReload() {
        this.needReload = false;
    }

    /**
     * Rebuilds both item lists from a reply and sizes the lists. It does not attach adapters or
     * show sections, so refreshVisibility has to run afterwards for the data to appear.
     */
    void bindOrders(XmlDocument ackDoc) {
        firstLoad = false;

        if (tradingItems != null && !tradingItems.isEmpty()) {
            tradingItems.clear();
        }
        if (completeItems != null && !completeItems.isEmpty()) {
            completeItems.clear();
        }

        // Returns to the top so the rebuilt sections start in view.
        scrollView.scrollTo(0, 0);
        BookOrderStatusParser parser = new BookOrderStatusParser(-1, ackDoc);
        parser.parse();

        // The counts come from the parser, separately from the order lists read below.
        tradingCount = parser.getStatus1Count();
        completeCount = parser.getStatus3Count();

        /* 是否显示待收货节点更多选项 */
        if (tradingCount > 3) {
            tradingMore.setVisibility(View.VISIBLE);
        } else {
            tradingMore.setVisibility(View.GONE);
        }
        /* 调整节点的list长度 */
        int tradingRow = 3;
        if (tradingCount < 3) {
            tradingRow = tradingCount;
        }
        // The height is set on the existing layout params and takes effect on the next layout
        // pass.
        tradingList.getLayoutParams().height = tradingRow * itemHeight;

        /* 是否显示已成交节点更多选项 */
        if (completeCount > 3) {
            completeMore.setVisibility(View.VISIBLE);
        } else {
            completeMore.setVisibility(View.GONE);
        }
        int completeRow = 3;
        if (completeCount < 3) {
            completeRow = completeCount;
        }
        completeList.getLayoutParams().height = completeRow * itemHeight;

        /* 填写列表数据 */
        OrderItem orderItem = null;
        BookOrderItem bookOrderItem = null;
        // 待收货订单item
        ArrayList tempItem = parser.getStatus1Orders();
        int length = 0;
        boolean exist = false;
        if (tempItem != null && tempItem.size() > 0) {
            for (int index = 0; index < tempItem.size(); index++) {
                orderItem = new OrderItem();
                bookOrderItem = (BookOrderItem) tempItem.get(index);
                orderItem.orderId = bookOrderItem.getOrderId();
                orderItem.orderNumber = bookOrderItem.getOrderIdText();
                // Each content name is followed by "、", so names A and B give "A、B、", and an order
                // with no contents keeps "".
                orderItem.contentNames = "";

                for (int contentIndex = 0; contentIndex < bookOrderItem.getContentList().size(); contentIndex++) {
                    orderItem.contentNames = orderItem.contentNames
                            + ((CardContentItem) bookOrderItem.getContentList().get(contentIndex)).contentName + "、";
                }

                orderItem.cpName = bookOrderItem.getCpName();

                // Linear scan by orderId: when the reply repeats an orderId, only the first
                // occurrence is kept.
                length = tradingItems.size();
                exist = false;
                for (int j = 0; j < length; j++) {
                    OrderItem existItem = (OrderItem) tradingItems.get(j);
                    if (orderItem.orderId.equals(existItem.orderId)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    tradingItems.add(orderItem);
                }
            }
        }

        // 已成交订单item
        ArrayList completeOrder = parser.getStatus3Orders();
        if (completeOrder != null && completeOrder.size() > 0) {
            for (int index = 0; index < completeOrder.size(); index++) {
                orderItem = new OrderItem();
                bookOrderItem = (BookOrderItem) completeOrder.get(index);
                orderItem.orderId = bookOrderItem.getOrderId();
                orderItem.orderNumber = bookOrderItem.getOrderIdText();
                orderItem.contentNames = "";

                for (int contentIndex = 0; contentIndex < bookOrderItem.getContentList().size(); contentIndex++) {
                    orderItem.contentNames = orderItem.contentNames
                            + ((CardContentItem) bookOrderItem.getContentList().get(contentIndex)).contentName + "、";
                }

                orderItem.cpName = bookOrderItem.getCpName();

                // Same duplicate check as the waiting section, done against completeItems.
                length = completeItems.size();
                exist = false;
                for (int j = 0; j < length; j++) {
                    OrderItem existItem = (OrderItem) completeItems.get(j);
                    if (orderItem.orderId.equals(existItem.orderId)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    completeItems.add(orderItem);
                }
            }
        }
    }

    /**
     * 组件初始化
     */
    private void initViews() {
        // Row height is the one-or-two-line list dimension plus 2 pixels, or plus 1 when HttpUtils
        // reports the resolution 720*1280.
        itemHeight = (int) mParent.getResources().getDimension(R.dimen.OneorTwo_Line_List_Height) + 2;
        String resolution = HttpUtils.getResolution();
        if (resolution != null) {
            if (("720*1280").equals(resolution) || ("720*1280").equals(resolution)) {
                itemHeight = (int) mParent.getResources().getDimension(R.dimen.OneorTwo_Line_List_Height) + 1;
            }
        }
        // initThemeViews assigns tradingTitle, tradingList, completeTitle and completeList, so it
        // must run before they are used below.
        initThemeViews();

        orderLayout = (LinearLayout) rootView.findViewById(R.id.order_layout);
        scrollView = (ScrollView) rootView.findViewById(R.id.order_scroll);
        tradingLayout = (LinearLayout) rootView.findViewById(R.id.bookstore_order_trading_layout);
        completeLayout = (LinearLayout) rootView.findViewById(R.id.order_complete_layout);

        // The lists are created here, before bindOrders can clear or fill them.
        tradingItems = new ArrayList();
        tradingAdapter = new OrderSummaryAdapter(this, mParent, tradingItems);
        completeItems = new ArrayList();
        completeAdapter = new OrderTradingAdapter(this, mParent, completeItems);

        /* 待收货节点 */
        tradingTitle.setText(R.string.book_store_order_trading);
        completeMore = rootView.findViewById(R.id.order_complete_more);
        tradingMore = rootView.findViewById(R.id.order_trading_more);
        tradingList.setOnItemClickListener(new OrderListItemClickListener(this));
        tradingMore.setOnClickListener(new OrderMoreType1ClickListener(this));

        /* 已成交节点 */
        completeTitle.setText(R.string.book_store_order_completetrade);
        completeList.setOnItemClickListener(new OrderSecondListItemClickListener(this));
        completeMore.setOnClickListener(new OrderMoreType3ClickListener(this));
        // The full loading view is shown from the start, with loadingCallback as its callback.
        showLogionLoadingHintView(loadingCallback);
        // refreshLayout wraps rootView and scrollView with this view as its listener. Removing all
        // children first leaves the refresh layout as the only child.
        refreshLayout = new PullRefreshLayout(mParent, rootView, scrollView, this);
        removeAllViews();
        this.addView(refreshLayout);
    }

    /**
     * Also called by updateUIResource after a skin change. It looks the views up again in rootView
     * and applies the current SkinManager colors and drawables.
     */
    private void initThemeViews() {
        rootView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        // 已成交item外层layout
        LinearLayout linearOther = (LinearLayout) rootView.findViewById(R.id.order_complete_pre_layout);
        linearOther.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));

        // 无数据时提示view
        emptyView = (TextView) rootView.findViewById(R.id.data_empty);
        emptyView.setText(R.string.order_data_empty);
        emptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        /* 待收货节点 */
        // 待收货item外层layout
        LinearLayout linearTrading = (LinearLayout) rootView.findViewById(R.id.order_trading_pre_layout);
        linearTrading.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));
        tradingTitle = (TextView) rootView.findViewById(R.id.order_trading_pre);
        tradingTitle.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
        tradingTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
        TextView textView = (TextView) rootView.findViewById(R.id.more);
        textView.setTextColor(SkinManager.getColor(R.color.Unite_Blue_Text));
        ImageView imageView = (ImageView) rootView.findViewById(R.id.more_icon);
        imageView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_more_icon));
        tradingList = (ListView) rootView.findViewById(R.id.bookstore_order_trading_list);
        tradingList.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

        /* 已成交节点 */
        completeTitle = (TextView) rootView.findViewById(R.id.order_complete_pre);
        completeTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
        TextView more2 = (TextView) rootView.findViewById(R.id.more2);
        more2.setTextColor(SkinManager.getColor(R.color.Unite_Blue_Text));
        ImageView more2Icon = (ImageView) rootView.findViewById(R.id.more2_icon);
        more2Icon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_more_icon));
        completeList = (ListView) rootView.findViewById(R.id.order_complete_list);
        completeList.setBackgroundColor(SkinManager.getColor(R.color.Page_Background));
    }

    /**
     * Checks run in this order. Logged out shows the cancel view. Offline shows the cancel view
     * only before the first load, otherwise the current display stays. With any orders, non-empty
     * sections are shown and empty ones hidden. With no orders, only the empty hint is shown.
     */
    final void refreshVisibility() {
        if (!LoginModel.obtainInstance(mParent).isLoggedIn()) {
            showCancelView();
            return;
        }
        if (!NetworkStateManager.getInstance(mParent).isConnected()) {
            if (firstLoad) {
                showCancelView();
            }
            return;
        }

        if ((tradingItems != null && !tradingItems.isEmpty()) || (completeItems != null
                && !completeItems.isEmpty())) {
            if (tradingItems != null && !tradingItems.isEmpty()) {
                scrollView.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                tradingLayout.setVisibility(View.VISIBLE);
                tradingList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                hideCancelView();
            } else {
                tradingLayout.setVisibility(View.GONE);
                hideCancelView();
            }
            if (completeItems != null && !completeItems.isEmpty()) {
                scrollView.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                completeLayout.setVisibility(View.VISIBLE);
                completeList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                hideCancelView();
            } else {
                completeLayout.setVisibility(View.GONE);
                hideCancelView();
            }
            // The adapters are set again on each call, so the lists pick up whatever bindOrders
            // put into the item lists.
            tradingList.setAdapter(tradingAdapter);
            completeList.setAdapter(completeAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            hideCancelView();
        }
    }

    protected View.OnClickListener menuClickListener = new ButtonClickListener(this);

    private WindowManager.LayoutParams menuLayoutParams;

    /**
     * Picks the menu config from the login option and whether the skin mode is "default", then
     * builds a new CenterMenuView with layout params for a panel centered at the bottom of the
     * screen. It does not attach the menu; dispatchKeyEvent does that.
     */
    private void showMenu() {
        if (menuView != null) {
            menuView = null;
        }
        if (menuView == null) {
            // Any login option other than the two cases leaves menuResId at its previous value.
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                if (ReaderPreferences.getSkinMode().equals("default")) {
                    menuResId = 75;
                } else {
                    menuResId = 79;
                }
                break;
            case OPTION_LOGOUT:
                if (ReaderPreferences.getSkinMode().equals("default")) {
                    menuResId = 76;
                } else {
                    menuResId = 80;
                }
                break;
            default:
                break;
            }
            menuConfig = new MenuConfig();
            menuConfig.loadMenuConfig(menuResId);
            menuView = new CenterMenuView(mParent, menuConfig.getIconIds(), menuConfig.getTitleIds(),
                    menuConfig.getItemIds());
            menuView.setVisibility(View.VISIBLE);
            windowManager = mParent.getWindowManager();
            menuView.setWindowManager(windowManager);

            menuLayoutParams = new WindowManager.LayoutParams(menuView.getScreenDimension(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            menuView.setItemClickListener(menuClickListener);
        }
    }

    public void addUiResourceUpdatable(UiResourceUpdatable updatable) {
        uiResourceUpdatables.add(updatable);
    }

    /**
     * Called with false by OrderLoadingCallback so that the pull gesture ends.
     */
    public void onRefreshFinished(boolean succ) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(succ);
        }
    }

    /**
     * Menu key down is consumed and attaches the menu to the window when it has no parent. Every
     * other key returns false so the event continues; Back also hides the loading hint first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dealLocaly = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            showMenu();
            if (menuView.getParent() == null) {
                menuView.setIgnoreBack(true);
                this.windowManager.addView(menuView, this.menuLayoutParams);
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hideLogionLoadingHintView();
            }
            dealLocaly = false;
        }
        return dealLocaly;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Records whether the view was visible, and makes the next request use the light loading hint.
     */
    @Override
    public void onPause() {
        super.onPause();
        shown = false;
        if (isShown()) {
            shown = true;
        }

        pullRefreshing = true;
    }

    @Override
    public boolean handleResult(int reqAction) {
        return false;
    }

    /**
     * When the view was visible at pause, the reload is skipped once and only the loading hint is
     * hidden. Otherwise it reloads if logged in, or asks for login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            hideLogionLoadingHintView();
            shown = false;
        } else {
            if (LoginModel.obtainInstance(mParent).isLoggedIn()) {
                refresh();
            } else {
                showCancelView();
                LoginManager.requireLogin(getContext(), loginCallback);
            }
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Marks a pull refresh so that sendRequest uses the light hint.
     */
    @Override
    public void pullRefreshStart() {
        pullRefreshing = true;
        refresh();
    }

    /**
     * When logged out, loginCallback sends the request after login. When logged in, the request
     * goes out before super.refresh runs.
     */
    @Override
    public void refresh() {
        if (!LoginModel.obtainInstance(mParent).isLoggedIn()) {
            showCancelView();
            LoginManager.requireLogin(getContext(), loginCallback);
        } else {
            sendRequest();
            super.refresh();
        }
    }

    /**
     * Any hint already shown is hidden first so that only one loading hint is on screen. The
     * request carries the status parameter "0" and its reply goes to requestHandler.
     */
    @Override
    public void sendRequest() {
        hideLogionLoadingHintView();
        if (pullRefreshing) {
            showLoadingHint(loadingCallback);
        } else {
            showLogionLoadingHintView(loadingCallback);
        }

        pullRefreshing = false;
        needReload = false;
        Bundle bundle = new Bundle();
        GetBookOrderPresenter presenter = new GetBookOrderPresenter(mParent, requestHandler);
        bundle.putString("status", "0");
        presenter.sendRequestWithParams(bundle);
    }

    /**
     * Re-skins this view's own widgets, re-applies visibility, then forwards the update to each
     * registered updatable, skipping null entries.
     */
    @Override
    public void updateUIResource() {
        initThemeViews();
        refreshVisibility();
        Iterator it = uiResourceUpdatables.iterator();
        while (it.hasNext()) {
            UiResourceUpdatable view = (UiResourceUpdatable) it.next();
            if (view != null) {
                view.updateUIResource();
            }
        }
    }
}
