/*
 * Shows one list of the user's placed paper-book orders, either status "1" or status "3", as
 * chosen by the "orderType" intent extra. onCreate reads the extra and builds the views. Every
 * onResume or pull-to-refresh calls refreshOrders, which posts a GetBookOrderPresenter request
 * whose reply is delivered to handler. loadOrders turns a reply document into OrderItem rows and
 * appends them to orderItems, the same list the adapter was given. A newly created instance
 * finishes the previous one held in the static currentActivity, and the skin receiver registered
 * in onCreate is unregistered in onDestroy.
 */
package com.obletec.bplusc.reader.physicalbook;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.order.BookOrderItem;
import com.obletec.bplusc.presenter.order.CardContentItem;
import com.obletec.bplusc.presenter.parser.BookOrderStatusParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.GetBookOrderPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 已下订单列表界面
 *
 */
public class OrderMore extends CMActivity implements PullRefreshListener {

	private LayoutInflater layoutInFlater;
	
	/** 订单上下文对象 */
	static OrderMore currentActivity = null;
	/** 标题文字 */
	private String titleText;

	/** 已下单item的状态 */
	private String orderType = "-1";

	/** 返回键处理 */
	private boolean backKeyDown = false;

	/** 订单列表适配器 */
	TradingOrderAdapter orderListAdapter;

	/** MenuView对象 */
	CenterMenuView popupView;

	/** MenuView配置对象 */
	private MenuConfig popupConfig;

	/** 窗口管理器 */
	private WindowManager windowManager;

	/** 弹出菜单布局参数 */
	private WindowManager.LayoutParams popupLayoutParams;

	/** 加载提示框 */
	ModelessDialogHolder loadingDialog;
	
	private BlockListView blockListView = null;
	
	/** 列表下拉刷新辅助类 */
	private PullRefreshLayout pullRefreshHelper;

	private CommonSecondaryPageLayout secondaryPageLayout;

	/** 是否已经刷新状态标志 */
	boolean refreshing = false;

	/** 是否是进入页面初始化 */
	boolean firstLoad = true;

	/** 已下单集合 */
	private ArrayList orderItems = null;

	/** UI线程Handler */
	private Handler handler = new OrderMoreHandler(this);
	
	/**
	 * 菜单项点击事件监听器
	 */
	protected View.OnClickListener itemClickListener = new OrderMoreClickListener(
			this);

	/** 皮肤切换广播接收器 */
	private BroadcastReceiver skinReceiver = new OrderMoreReceiver(this);

	/** activity所处生命周期阶段 */
	private int lifecycleState = 0;
	
	/**
	 * 载入订单
	 *
	 * @param resultDoc
	 *            订单数据
	 */
	void loadOrders(XmlDocument resultDoc) {
		// Parses the reply once; only one of the two status lists it yields is used below.
		BookOrderStatusParser status = new BookOrderStatusParser(-1, resultDoc);
		status.parse();
		ArrayList orderList = null;
		// Any orderType other than "1", including the default "-1", falls through to the status-3
		// list.
		if (orderType.equalsIgnoreCase("1")) {

			orderList = status.getStatus1Orders();
		} else {

			orderList = status.getStatus3Orders();
		}
		if (orderList != null && orderList.size() > 0) {
			// 加入订单列表，跳过已存在的订单
			for (int i = 0; i < orderList.size(); i++) {
				OrderItem item = new OrderItem();
				BookOrderItem bookOrder = (BookOrderItem) orderList.get(i);
				item.orderId = bookOrder.getOrderId();// 订单号
				item.orderNumber = bookOrder.getOrderIdText();// 订单号信息描述
				item.contentNames = "";// 图书名
				for (int j = 0; j < bookOrder.getCardContents().size(); j++) {
					CardContentItem cardContent = (CardContentItem) bookOrder.getCardContents().get(j);
					item.contentNames = item.contentNames + cardContent.contentName + "\u3001";
				}
				item.cpName = bookOrder.getCpName();// 运营商名

				// Linear scan by orderId over the rows already held, because orderItems keeps its
				// rows across refreshes; e.g. existing ids {7, 9} and a reply of {9, 12} append
				// only 12.
				boolean orderExits = false;
				for (int k = 0; k < orderItems.size(); k++) {
					OrderItem existing = (OrderItem) orderItems.get(k);
					if (item.orderId.equals(existing.orderId)) {
						orderExits = true;
						break;
					}
				}
				if (!orderExits) {
					orderItems.add(item);
				}
			}
		}

		// Cleared even when the reply held no matching orders.
		firstLoad = false;
	}
	
	/**
	 * 读取由上一个Activity传递过来的数据
	 */
	private void readIntentExtras() {
		currentActivity = this;

		// Without the extra, orderType stays "-1": neither title branch in initViews matches, and
		// loadOrders shows the status-3 list.
		if (getIntent().getStringExtra("orderType") != null) {
			orderType = getIntent().getStringExtra("orderType");
		}
	}
	
	/**
	 * 页面控件初始化
	 */
	final void initViews() {
		loadingDialog = new ModelessDialogHolder(this, false);
		loadingDialog.refresh();
		loadingDialog.setCancelCallback(new OrderMoreCancelListener(this));
		layoutInFlater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blockListView = (BlockListView)layoutInFlater.inflate(R.layout.order_more, null);
		// The pull layout wraps the inflated list and calls pullRefreshStart on this activity; the
		// wrapper, not the list itself, is what gets added to the page.
		pullRefreshHelper = new PullRefreshLayout(this, blockListView, this);
		secondaryPageLayout = new CommonSecondaryPageLayout(this);

		LinearLayout layout = (LinearLayout)secondaryPageLayout.findViewById(R.id.secondary_title_layout);
		layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
		Button button = (Button) secondaryPageLayout.findViewById(R.id.secondary_title_bookshelf_button);
		button.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_bookshelf_background));
		secondaryPageLayout.addView(pullRefreshHelper);
		setContentView(secondaryPageLayout);

		mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
		if (orderType.equalsIgnoreCase("1")) {
			titleText = getString(R.string.book_store_order_trading);
		}
		if (orderType.equalsIgnoreCase("3")) {
			titleText = getString(R.string.book_store_order_completetrade);
		}
			

		mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
		mTitleTextView.setText(titleText);
		mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
		
		// Must exist before the adapter is built so both share one list; loadOrders later writes
		// into this same object.
		orderItems = new ArrayList();

		// The adapter is only attached to the list view in showOrderList.
		orderListAdapter = new TradingOrderAdapter(this, this, orderItems);
		blockListView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
		blockListView.setFocusable(false);
		blockListView.setOnItemClickListener(new OrderMoreItemClickListener(this));
	}
	
	/**
	 * 显示订单列表
	 */
	final void showOrderList() {
		blockListView.setVisibility(View.VISIBLE);
		blockListView.setAdapter(orderListAdapter);
	}

	
	/**
	 * Builds a fresh CenterMenuView from menu config 52 on every call, replacing any earlier one,
	 * and prepares window parameters that pin it to the bottom centre at screen width; the view is
	 * attached to the window by dispatchKeyEvent, not here.
	 */
	private void showPopupMenu() {
		if (popupView != null) {
			popupView = null;
		}
		if (popupView == null) {
			popupConfig = new MenuConfig();

			// 配置MenuView项
			popupConfig.loadMenuConfig(52);

			popupView = new CenterMenuView(currentActivity, popupConfig
					.getIconIds(), popupConfig.getTitleIds(), popupConfig
					.getItemIds());

			popupView.setVisibility(View.VISIBLE);
			windowManager = getWindowManager();
			popupView.setWindowManager(windowManager);
			popupLayoutParams = new WindowManager.LayoutParams(popupView
					.getScreenDimension(currentActivity),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					1000,
					135168,
					PixelFormat.TRANSPARENT);
			popupLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			popupView.setItemClickListener(itemClickListener);
		}
	}
	
	/**
	 * 注册皮肤切换广播接收器
	 */
	private void registerSkinReceiver() {
		IntentFilter intentFilter = new IntentFilter("SKIN_SWITCH_BROADCAST");
		this.registerReceiver(skinReceiver, intentFilter);
	}

	/**
	 * 刷新订单数据
	 */
	public void refreshOrders() {
		// Shows the loading dialog, then sends orderType as the "status" parameter; the reply is
		// delivered to handler rather than returned here.
		loadingDialog.showSafely();
		refreshing = false;

		Bundle bund_status = new Bundle();

		GetBookOrderPresenter presenter = new GetBookOrderPresenter(
				currentActivity, handler);

		bund_status.putString("status", orderType);
		presenter.sendRequestWithParams(bund_status);
	}

	/**
	 * Forwards to the pull layout to end its refresh indicator; the null check covers a call
	 * before initViews has run.
	 */
	public void setLoading(boolean value) {
		if (pullRefreshHelper != null) {
			pullRefreshHelper.finishRefresh(value);
		}
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns true for every key, so no event reaches the default dispatch. A menu key press
		// attaches the popup only when it has no parent, and a Back event of any action finishes
		// the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 按了menu按键
			// 弹出功能按钮
			showPopupMenu();
			if (popupView.getParent() == null) {
				popupView.setIgnoreBack(true);
				windowManager.addView(popupView, popupLayoutParams);
			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Activity的onCreate实现
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, which initViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Finishing any earlier instance leaves only the newest one open and referenced by
		// currentActivity.
		if (currentActivity != null && currentActivity != this) {
			currentActivity.finish();
			currentActivity = null;
		}
		currentActivity = this;

		// 检查网络连接
		if (!NetworkStateManager.getInstance(this).isConnected()) {
			// finish() only schedules closing, so the rest of onCreate still runs when offline.
			finish();
		}
		lifecycleState = 1;
		// This registration is undone by unregisterReceiver in onDestroy, so the two calls must
		// stay paired.
		registerSkinReceiver();
		// Has to run before initViews, which reads orderType to choose the title.
		readIntentExtras();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycleState = 0;

		if (null != orderItems && !orderItems.isEmpty()) {
			orderItems.clear();
			orderItems = null;
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismissSafely();
			}
			loadingDialog = null;
		}
		unregisterReceiver(skinReceiver);

		setLoading(false);
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// A Back press only arms backKeyDown; onKeyUp finishes on the matching release, so a
		// release whose press happened elsewhere is ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyDown = true;
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backKeyDown) {
				backKeyDown = false;
				finish();
			}
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Activity onResume事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including the first one after onCreate; loadOrders filters
		// out rows already listed.
		refreshOrders();
	}
	
	/**
	 * 列表刷新处理
	 */
	@Override
	public void pullRefreshStart() {
		refreshOrders();
	}
}
