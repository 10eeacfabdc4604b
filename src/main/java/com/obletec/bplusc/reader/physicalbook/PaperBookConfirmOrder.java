/*
 * Shows the confirmation page for a paper-book order and sends the order to the server. onCreate
 * checks the network, reads and validates the order extras, builds the views and posts a
 * ConfirmOrderPresenter request whose reply is delivered to handler. bindOrderInfo then fills the
 * recipient, invoice, fee and card-list fields from a reply document. submitOrder repeats the same
 * request with the same five parameters at most once per instance, guarded by submitted. Each
 * request appends payType to the static pendingOrderTypes queue, which onDestroy clears, and a new
 * instance finishes the one held in the static currentActivity.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.ConfirmOrderPresenter;
import com.obletec.bplusc.presenter.order.PaperOrderInfo;
import com.obletec.bplusc.presenter.parser.OrderInfoLoader;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.physicalbook.bookabstract.OrderListDialog;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 纸书订单确认界面
 *
 */
public class PaperBookConfirmOrder extends CMActivity {
	/** 当前实例 */
	static PaperBookConfirmOrder currentActivity = null;

	/** 纸书发送请求队列，用于保存发送请求时候订单的类型 */
	static LinkedList pendingOrderTypes = new LinkedList();

	/** 订单卡片列表 */
	public OrderListDialog cardAdapter;

	/** 订单信息内容布局 */
	private LinearLayout contentLayout;

	/** 加载提示框 */
	ModelessDialogHolder loadingDialog;

	/** 信息控件布局 */
	private LinearLayout cardListLayout;

	/** 信息控件滑动面板 */
	private ScrollView scrollView;

	/** 收件人 */
	private TextView nameText;

	/** 地址标签 */
	private TextView addressPreText;

	/** 地址 */
	private TextView addressText;

	/** 电话 */
	private TextView phoneText;

	/** 邮编 */
	private TextView zipCodeText;

	/** 收货类型 */
	private TextView receiverTypeText;

	/** 服务商显示名 */
	private TextView cpNameText;

	/** 订单总价 */
	private TextView totalFeeText;

	/** 物流价格 */
	private TextView deliverFeeText;

	/** 页面标题 */
	private TextView titleText;

	/** 发票抬头标签 */
	private TextView receiptNamePreText;

	/** 发票抬头 */
	private TextView receiptNameText;

	/** 返回按钮控件 */
	private Button backButton;

	/** 提交按钮 */
	private Button commitButton;

	/** 内容提示框 */
	private Dialog messageDialog = null;

	/** 订单类型 */
	String payType = null;

	/** 是否需要发票处理 */
	private String isNeedReceipt = null;

	/** 发票抬头 */
	String receiptName = null;

	/** 渠道ID */
	private String channelId = null;

	/** 订单ID */
	private String orderId = null;

	/** 订单信息中的卡片订单ID */
	String cardOrderId = null;

	/** 扩展信息 */
	String extraInfo = null;

	/** 标记是否正在处理发送请求，避免频繁操作 */
	boolean requesting = false;

	/** 订单是否已提交 */
	boolean submitted = false;

	/** 返回键按下标志 */
	private boolean backPressed = false;

	/** activity所处生命周期阶段 */
	private int lifecycleState = 0;

	/** 纸书订单信息 */
	private PaperOrderInfo orderInfo = null;

	/** 订单待提交章节包信息序列 */
	private ArrayList cardList = null;

	/** 监听器接收到请求响应消息，并更新界面内容 */
	Handler handler = new ConfirmOrderHandler(this);

	/**
	 * 绑定订单信息
	 * 
	 * @param resultDoc
	 *            请求响应数据
	 */
	void bindOrderInfo(XmlDocument resultDoc) {
		// The card list and the order header are both parsed from the same reply document.
		OrderInfoLoader loader = new OrderInfoLoader();
		cardList = loader.parseCardList(resultDoc);
		orderInfo = loader.parseOrderInfo(resultDoc);

		// A null header leaves contentLayout invisible, as initViews set it, and only shows a
		// toast.
		if (orderInfo == null) {
			// 网络异常，信息获取失败
			Toast.makeText(this, getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
		} else {

			// 增加Card的汇总信息

			if (cardList.size() > 0) {
				// Old rows are removed first, so a repeated bind replaces the card rows instead of
				// appending to them.
				cardListLayout.removeAllViews();

				cardAdapter = new OrderListDialog(this, cardOrderId, cardList,
						true, false);
				ListAdapter adapter = cardAdapter.orderAdapter;
				// 重新布局child view
				for (int i = 0; i < adapter.getCount(); i++) {
					// Each row is built once with no recycled view and added as a plain child of
					// the layout inside the ScrollView, so rows scroll with the page and are not
					// kept bound to the adapter.
					View view = adapter.getView(i, null, null);
					view.setFocusable(false);
					cardListLayout.addView(view);
				}
			}

			// A missing or empty provider name gives an empty title instead of the suffix alone.
			String titleTextStr = orderInfo.getCpName();
			if ((titleTextStr != null) && (!"".equals(titleTextStr))) {
				titleTextStr += getString(R.string.confirm_order_gallery_title_messsage);
			} else {
				titleTextStr = "";
			}
			titleText.setText(titleTextStr);

			// Name, phone, zip code and receiver type follow one pattern: the label plus the
			// value, or the label plus the shared placeholder string when the value is null or
			// empty.
			String nameTextStr = orderInfo.getName();
			if ((nameTextStr != null) && (!"".equals(nameTextStr))) {
				nameTextStr = getString(R.string.creat_order_name_msg)
						+ nameTextStr;
			} else {
				nameTextStr = getString(R.string.creat_order_name_msg)
						+ getString(R.string.paperbookprice_user_errormessage);
			}
			nameText.setText(nameTextStr);

			String addressTextStr = orderInfo.getAddress();
			// Region parts are joined with no separators and null parts count as empty; e.g.
			// province "P", city null, county "C" and address "D" give "PCD". A missing street
			// address replaces the whole line with the placeholder, even when region parts exist.
			if ((addressTextStr != null) && (!"".equals(addressTextStr))) {
				String provinceStr = orderInfo.getProvince();
				if (provinceStr == null) {
					provinceStr = "";
				}
				String cityStr = orderInfo.getCity();
				if (cityStr == null) {
					cityStr = "";
				}
				String countyStr = orderInfo.getCounty();
				if (countyStr == null) {
					countyStr = "";
				}
				addressTextStr = provinceStr + cityStr + countyStr
						+ addressTextStr;
			} else {
				addressTextStr = getString(R.string.paperbookprice_user_errormessage);
			}
			addressPreText.setText(getString(R.string.creat_order_address_msg));
			addressText.setText(addressTextStr);

			String phoneTextStr = orderInfo.getPhone();
			if ((phoneTextStr != null) && (!"".equals(phoneTextStr))) {
				phoneTextStr = getString(R.string.creat_order_phone_msg)
						+ phoneTextStr;
			} else {
				phoneTextStr = getString(R.string.creat_order_phone_msg)
						+ getString(R.string.paperbookprice_user_errormessage);
			}
			phoneText.setText(phoneTextStr);

			String zipCodeTextStr = orderInfo.getZipCode();
			if ((zipCodeTextStr != null) && (!"".equals(zipCodeTextStr))) {
				zipCodeTextStr = getString(R.string.creat_order_zipCode_msg)
						+ zipCodeTextStr;
			} else {
				zipCodeTextStr = getString(R.string.creat_order_zipCode_msg)
						+ getString(R.string.paperbookprice_user_errormessage);
			}
			zipCodeText.setText(zipCodeTextStr);

			String receiverTypeTextStr = orderInfo.getReceiverType();
			if ((receiverTypeTextStr != null)
					&& (!"".equals(receiverTypeTextStr))) {

				receiverTypeText
						.setText(getString(R.string.confirm_order_receiverType_msg)
								+ receiverTypeTextStr);
			} else {
				receiverTypeText
						.setText(getString(R.string.confirm_order_receiverType_msg)
								+ getString(R.string.paperbookprice_user_errormessage));
			}

			String receiptNameTextStr = orderInfo.getReceiptName();

			receiptNamePreText
					.setText(getString(R.string.confirm_order_receiptName_msg));

			// An empty invoice title hides both its label and its value instead of showing the
			// placeholder.
			if ((receiptNameTextStr != null)
					&& (!"".equals(receiptNameTextStr))) {
				receiptNameText.setText(receiptNameTextStr);
			} else {
				receiptNameText.setText("");
				receiptNamePreText.setVisibility(View.GONE);
				receiptNameText.setVisibility(View.GONE);
			}

			String totalFeeTextStr = orderInfo.getTotalFee();
			// Fees pass through StringUtils.stripParentheses before the unit is appended; an empty
			// fee shows the label and the unit with no amount between them.
			if ((totalFeeTextStr != null) && (!"".equals(totalFeeTextStr))) {
				totalFeeTextStr = getString(R.string.creat_order_totalFee_msg)
						+ StringUtils.stripParentheses(totalFeeTextStr)
						+ getString(R.string.paperbookprice_units_price);
			} else {
				totalFeeTextStr = getString(R.string.creat_order_totalFee_msg)
						+ getString(R.string.paperbookprice_units_price);
			}
			totalFeeText.setText(totalFeeTextStr);

			String cpNameTextStr = orderInfo.getCpName();
			if ((cpNameTextStr != null) && (!"".equals(cpNameTextStr))) {
				cpNameTextStr += getString(R.string.creat_order_cpName_msg2);
			} else {
				cpNameTextStr = "";
			}
			cpNameText.setText(cpNameTextStr);

			String deliverFeeTextStr = orderInfo.getDeliverFee();
			if ((deliverFeeTextStr != null) && (!"".equals(deliverFeeTextStr))) {
				deliverFeeTextStr = getString(R.string.creat_order_deliverFee_msg)
						+ StringUtils.stripParentheses(deliverFeeTextStr)
						+ getString(R.string.paperbookprice_units_price);
			} else {
				deliverFeeTextStr = getString(R.string.creat_order_deliverFee_msg)
						+ getString(R.string.paperbookprice_units_price);
			}
			deliverFeeText.setText(deliverFeeTextStr);

			// Saved in package-visible fields so these values outlive this call.
			cardOrderId = orderInfo.getCardOrderId();
			extraInfo = orderInfo.getExtraInfo();

			// 在界面显示完全后对所显示信息内容进行处理
			scrollView.scrollTo(0, 0);
			// Scrolls to the top before the content is revealed, so a rebind starts at the first
			// row.
			scrollView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 显示内容提示框
	 * 
	 * @param message
	 *            需要显示的信息
	 */
	void showMessageDialog(String message) {
		// Keeps the returned dialog so dismissDialog can close it; a null message becomes the text
		// "null" through the string concatenation.
		messageDialog = ModelessDialogHolder.showDialog(this, "", message + "",
				true, false, false);
	}

	/**
	 * 提交订单
	 */
	final void submitOrder() {
		// The submitted flag makes this a one-shot call: once it is set, later calls do nothing,
		// and nothing in this class resets it.
		if (!submitted) {
			requesting = false;
			loadingDialog.showSafely();

			Bundle bundle = new Bundle();
			ConfirmOrderPresenter presenter = new ConfirmOrderPresenter(this,
					handler);
			bundle.putString("orderId", orderId);
			bundle.putString("type", payType);
			bundle.putString("isNeedReceipt", isNeedReceipt);
			bundle.putString("receiptName", receiptName);
			bundle.putString("channelId", channelId);
			// Sends the same five parameters as onCreate; the reply goes to handler, not back to
			// this method.
			presenter.sendRequestWithParams(bundle);

			// Queued after sending, one entry per request, so one instance adds at most two
			// entries: one from onCreate and one from here.
			pendingOrderTypes.add(payType);
			submitted = true;

		}
	}

	/**
	 * 读取由上一个Activity传递过来的信息
	 */
	private void readIntentExtras() {
		// 订单id
		orderId = getIntent().getStringExtra("orderId");
		payType = getIntent().getStringExtra("type");
		isNeedReceipt = getIntent().getStringExtra("isNeedReceipt");
		receiptName = getIntent().getStringExtra("receiptName");

		// channelId comes from the device id, not from an intent extra.
		channelId = HttpUtils.getDeviceId();

		// Checks run in the order orderId, payType, isNeedReceipt, channelId; the first empty one
		// shows its toast and finishes. receiptName is not checked and may be null.
		if ((orderId == null) || ("".equals(orderId))) {
			// orderId为空
			Toast.makeText(this, getString(R.string.paper_book_creat_order_orderId), Toast.LENGTH_LONG)
					.show();
			// finish() only schedules closing; onCreate continues once this method returns.
			finish();
		} else if ((payType == null) || ("".equals(payType))) {
			// payType为空
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_typemesssage), Toast.LENGTH_LONG)
					.show();
			finish();
		} else if ((isNeedReceipt == null) || ("".equals(isNeedReceipt))) {
			// isNeedReceipt为空
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_isNeedReceiptmesssage),
					Toast.LENGTH_LONG).show();
			finish();
		} else if ((channelId == null) || ("".equals(channelId))) {
			// channelId为空
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_channelIdmesssage), Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// These lookups work only because onCreate has already called setContentView.
		LinearLayout secondTitleLayout = (LinearLayout) findViewById(R.id.secondary_title_layout);
		secondTitleLayout.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.title_bar_bg));

		loadingDialog = new ModelessDialogHolder(this, false);
		loadingDialog.refresh();
		loadingDialog.setCancelCallback(new ConfirmOrderCancelListener(this));

		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(
				View.INVISIBLE);

		// 初始化View
		contentLayout = (LinearLayout) findViewById(R.id.confirm_order_layout);
		// Stays invisible until bindOrderInfo receives non-null order info.
		contentLayout.setVisibility(View.INVISIBLE);

		scrollView = (ScrollView) findViewById(R.id.confirm_order_scorl);

		titleText = (TextView) findViewById(R.id.secondary_title_text);
		titleText.setTextColor(SkinManager.getColor(R.color.white));
		backButton = (Button) findViewById(R.id.secondary_title_back_button);
		backButton.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.back_button_background));
		backButton.setOnClickListener(new ConfirmOrderBackListener(this));

		TextView receiverTypeTitle = (TextView) findViewById(R.id.confirm_order_receivertype_title);
		receiverTypeTitle.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		receiverTypeTitle.setBackgroundDrawable(SkinManager.getDrawable(
				R.drawable.block_menu_list));
		
		TextView cardContentTitle = (TextView) findViewById(R.id.confirm_order_cardcontent_title);
		cardContentTitle.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		cardContentTitle.setBackgroundDrawable(SkinManager.getDrawable(
				R.drawable.block_menu_list));

		nameText = (TextView) findViewById(R.id.confirm_order_name);
		nameText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		addressPreText = (TextView) findViewById(R.id.comfirm_order_address_pre);
		addressPreText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		addressText = (TextView) findViewById(R.id.confirm_order_address);
		addressText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		phoneText = (TextView) findViewById(R.id.confirm_order_phone);
		phoneText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		zipCodeText = (TextView) findViewById(R.id.confirm_order_zipCode);
		zipCodeText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		receiverTypeText = (TextView) findViewById(R.id.confirm_order_receiverType);
		receiverTypeText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		// 显示收票单位
		receiptNamePreText = (TextView) findViewById(R.id.confirm_order_receiptName_pre);
		receiptNamePreText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		receiptNameText = (TextView) findViewById(R.id.confirm_order_receiptName);
		receiptNameText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

		totalFeeText = (TextView) findViewById(R.id.confirm_order_totalFee);
		totalFeeText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		cpNameText = (TextView) findViewById(R.id.confirm_order_cpName);
		cpNameText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		deliverFeeText = (TextView) findViewById(R.id.confirm_order_deliverFee);
		deliverFeeText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

		cardListLayout = (LinearLayout) findViewById(R.id.confirm_order_cardcontentlist_layout);

		commitButton = (Button) findViewById(R.id.confirm_order_commit_button);
		commitButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		commitButton.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.button_background));
		commitButton.setOnClickListener(new ConfirmOrderSubmitListener(this));
	}

	/**
	 * 取消加载提示框
	 */
	final void dismissLoading() {
		// Guards against both a null dialog after onDestroy and a dialog that is not showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissSafely();
		}
	}

	/**
	 * 检查网络是否畅通
	 * 
	 * @return true-未连接网络， false-网络畅通
	 */
	private boolean warnIfOffline() {
		// Returns true when offline, after a short toast; onCreate treats true as a reason to
		// finish.
		boolean error = false;
		if (!NetworkStateManager.getInstance(this).isConnected()) {
			Toast.makeText(this, AppHelper.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			error = true;
		}
		return error;
	}

	/**
	 * 内容提示框无效化
	 */
	final void dismissDialog() {
		// Nulling the field makes a second call do nothing.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * 显示订单确认框
	 */
	final void showConfirmDialog() {
		// Builds a two-button alert; both button listeners are handed this activity and this
		// dialog. It is cancelable, so Back closes it without either button running.
		ReaderAlertDialog caveatDialog = new ReaderAlertDialog(this, 0, 2);
		caveatDialog
				.setTitleText(
						R.string.check_user_auth_message_title_20068)
				.setMessageText(
						R.string.postrequest_commit_order_messsage)
				.setPositiveButton(
						R.string.postrequest_commit_order_positivebutton,
						new ConfirmOrderDialogConfirmListener(this, caveatDialog))
				.setNegativeButton(
						R.string.postrequest_commit_order_negativebutton,
						new ConfirmOrderDialogDismissListener(this, caveatDialog));
		caveatDialog.setCancelable(true);
		caveatDialog.show();
	}

	/**
	 * Activity显示前的动作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before this call, and initViews looks up its views in
		// this layout.
		setContentView(R.layout.paper_book_confirm_order);

		// Finishing any earlier instance leaves only the newest one open and referenced by
		// currentActivity.
		if (currentActivity != null && currentActivity != this) {
			currentActivity.finish();
			currentActivity = null;
		}
		currentActivity = this;

		// Being offline leads to finish(), but the code below still runs and sends the request.
		if (warnIfOffline()) {
			finish();
		}
		lifecycleState = 1;

		readIntentExtras();
		initViews();

		// The loading dialog stays up until dismissLoading or onDestroy closes it.
		loadingDialog.showSafely();
		// 向服务器请求创建订单所需的数据
		Bundle arg = new Bundle();
		ConfirmOrderPresenter presenter = new ConfirmOrderPresenter(this,
				handler);
		arg.putString("orderId", orderId);
		arg.putString("type", payType);
		arg.putString("isNeedReceipt", isNeedReceipt);
		arg.putString("receiptName", receiptName);
		arg.putString("channelId", channelId);
		presenter.sendRequestWithParams(arg);

		// Records the pay type of this first request in the shared queue.
		pendingOrderTypes.add(payType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismissSafely();
			}
			loadingDialog = null;
		}
		// Clears the static queue, which is shared by every instance of this class.
		if (pendingOrderTypes != null) {
			pendingOrderTypes.clear();
		}
		lifecycleState = 0;

		// Drops view and data references once the activity is destroyed.
		messageDialog = null;
		contentLayout = null;
		loadingDialog = null;
		cardListLayout = null;
		scrollView = null;
		nameText = null;
		addressPreText = null;
		addressText = null;
		phoneText = null;
		zipCodeText = null;
		receiverTypeText = null;
		cpNameText = null;
		totalFeeText = null;
		deliverFeeText = null;
		commitButton = null;
		orderInfo = null;
		cardList = null;
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// A Back press also finishes the RecipientInfo and AddressManagement screens when
				// they expose an instance. Every Back event received here finishes this activity,
				// the menu key is swallowed, and other keys go to the superclass.
				if (RecipientInfo.getInstance() != null) {
					RecipientInfo.getInstance().finish();
				} 
				if (AddressManagement.getInstance() != null) {
					AddressManagement.getInstance().finish();
				}
				backPressed = true;
			}
			finish();
		} else if (keyCode != KeyEvent.KEYCODE_MENU) {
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
			// Armed only by onKeyDown, so a release without a prior press here does not call
			// finish.
			if (backPressed) {
				backPressed = false;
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
	}
}
