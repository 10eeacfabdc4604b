/*
 * Shows the full details of one book order, identified by the "ORDER_ORDER_ID_TAG" intent extra,
 * and wires a button for its logistics. onCreate finishes any earlier instance held in the static
 * activeInstance. When online it shows a modeless loading dialog; otherwise it just finishes.
 * onResume shows a loading layout and sends a single GetBookOrderInfoPresenter request with the
 * shared handler. bookDetail must be set before initViews, which reads its receipt name, and
 * initViews must run before populateViews, which fills the cached views, inlines the goods rows
 * and registers the skin-switch receiver that onDestroy unregisters.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.GetBookOrderInfoPresenter;
import com.obletec.bplusc.reader.physicalbook.bookabstract.OrderListDialog;
import com.obletec.bplusc.reader.physicalbook.model.BookDetail;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class OrderInfo extends CMActivity {
	/**
	 * Order data shown by this page; it is not assigned in this class and must be non-null before
	 * initViews and populateViews run.
	 */
	BookDetail bookDetail;
	/** The object of OrderListDialog */
	public OrderListDialog listDialog;
	public ModelessDialogHolder dialogHolder;
	/** the Layout to support goods list */
	private LinearLayout goodsListLayout;
	/** the order id */
	TextView orderIdView;
	private TextView statusView;
	private TextView bindIdView;
	private TextView cpPhoneView;
	private TextView nameView;
	private TextView addressView;
	private TextView phoneView;
	private TextView postalView;
	private TextView payModeView;
	private TextView invoiceView;
	private LinearLayout invoiceLayout;

	private Button logisticsButton;
	/**
	 * Currency suffix read from resources in populateViews and appended to both fee texts.
	 */
	private String priceSuffix;

	private TextView totalFeeView;
	private TextView cpNameView;
	private TextView deliverFeeView;

	/**
	 * Static pointer to the live instance; onCreate finishes any other instance found here, and
	 * onDestroy clears it only while it still points to this one.
	 */
	protected static OrderInfo activeInstance = null;
	protected LoadingCancelView loadingView;

	/**
	 * Set to 1 once online setup in onCreate completes and reset to 0 in onDestroy.
	 */
	private int stage = 0;
	// the dialog to handler error information
	public ErrorDialog errorDialog = null;

	/** the order id */
	String orderId;

	/**
	 * Address parts normalised in populateViews: null, empty or the text "null" in any letter case
	 * become an empty string.
	 */
	String city = "";
	String detailAddress = "";
	String province = "";
	String area = "";

	private String invoiceText;

	/**
	 * True once requestOrderInfo runs; onCreate resets it, so onResume sends the request once per
	 * instance rather than on every resume.
	 */
	boolean requesting = false;

	/**
	 * Lets onDestroy unregister skinReceiver only after populateViews has registered it, because
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private boolean receiverRegistered = false;

	private Handler handler = new OrderInfoHandler(this);

	/** Whether the back key has been pressed down */
	private boolean backPressed = false;
	ScrollView scrollView;

	private void readOrderId() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ORDER_ORDER_ID_TAG");
	}

	/**
	 * Must follow initViews, which sets goodsListLayout and the text views written here.
	 */
	final void populateViews() {

		// The receiver becomes live only once the page is populated; receiverRegistered lets
		// onDestroy undo it.
		registerSkinReceiver();
		listDialog = new OrderListDialog(OrderInfo.this, orderId, bookDetail.getCardContents(), true, false, true);

		ListAdapter adapter;
		adapter = listDialog.orderAdapter;
		// Each goods row comes from the dialog's adapter with no recycled view and no parent, is
		// made non-focusable and is appended to goodsListLayout, so the rows sit inline in the
		// page.
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setFocusable(false);
			goodsListLayout.addView(view);
		}

		// getStatus holds a status code. "1" shows the trading text and the logistics button, "2"
		// shows uncompleted, and "3" shows completed and hides the button. Any other value leaves
		// the status text and button as the layout defines them.
		if (bookDetail.getStatus().equalsIgnoreCase("1")) {
			statusView.setText(R.string.book_store_order_trading);
			logisticsButton.setVisibility(View.VISIBLE);
		}

		if (bookDetail.getStatus().equalsIgnoreCase("2")) {
			statusView.setText(R.string.uncompleted_order);
		}

		if (bookDetail.getStatus().equalsIgnoreCase("3")) {
			logisticsButton.setVisibility(View.GONE);
			statusView.setText(R.string.completed_order);
		}

		// The listener is attached whatever the status; status "3" hides the button, and "2" keeps
		// the visibility the layout defines.
		logisticsButton.setOnClickListener(new LogisticsClickListener(this));

		priceSuffix = getResources().getString(R.string.shoppingcart_price2);

		mTitleTextView.setText(bookDetail.getCpName() + getResources().getString(R.string.order_text));
		bindIdView.setText(bookDetail.getMsisdn());
		cpPhoneView.setText(bookDetail.getContactsTelephone());
		nameView.setText(bookDetail.getRecipient().getName());
		// Each of the four address parts is checked for null first, so equalsIgnoreCase never runs
		// on null; the text "null" in any letter case counts as missing.
		if (bookDetail.getRecipient().getProvinceName() == null || bookDetail.getRecipient().getProvinceName().equalsIgnoreCase("null")
			|| bookDetail.getRecipient().getProvinceName().equalsIgnoreCase("")) {
			province = "";
		} else {
			province = bookDetail.getRecipient().getProvinceName();
		}
		if (bookDetail.getRecipient().getCityName() == null || bookDetail.getRecipient().getCityName().equalsIgnoreCase("null")
			|| bookDetail.getRecipient().getCityName().equalsIgnoreCase("")) {
			city = "";
		} else {
			city = bookDetail.getRecipient().getCityName();
		}
		if (bookDetail.getRecipient().getAreaName() == null || bookDetail.getRecipient().getAreaName().equalsIgnoreCase("null")
			|| bookDetail.getRecipient().getAreaName().equalsIgnoreCase("")) {
			area = "";
		} else {
			area = bookDetail.getRecipient().getAreaName();
		}
		if (bookDetail.getRecipient().getAddress() == null
			|| bookDetail.getRecipient().getAddress().equalsIgnoreCase("null")
			|| bookDetail.getRecipient().getAddress().equalsIgnoreCase("")) {
			detailAddress = "";
		} else {
			detailAddress = bookDetail.getRecipient().getAddress();
		}
		// Parts are joined with no separator; for example, province "P1", city "NULL", area "A1"
		// and address null give "P1A1".
		addressView.setText(province + city + area + detailAddress);
		phoneView.setText(bookDetail.getRecipient().getPhone());
		postalView.setText(bookDetail.getRecipient().getZipCode());
		payModeView.setText(bookDetail.getReceiverType());
		invoiceView.setText(bookDetail.getReceiptName());
		// Both fees go through StringUtils.formatPrice and get the currency suffix; the delivery
		// fee also adds the freight description in parentheses, giving formatted fee + suffix +
		// "(" + description + ")".
		totalFeeView.setText(StringUtils.formatPrice(bookDetail.getTotalFee()) + priceSuffix);
		cpNameView.setText(bookDetail.getCpName());
		deliverFeeView.setText(StringUtils.formatPrice(bookDetail.getDeliverFee()) + priceSuffix + "("
			+ bookDetail.getFreightDesc() + ")");
		orderIdView.setText(bookDetail.getCpOrderId());
	}

	final void initViews() {

		// Replaces the loading layout shown by onResume; every findViewById below depends on this
		// layout.
		setContentView(R.layout.cm_bookstroe_order_info);

		((LinearLayout) findViewById(R.id.block_separator_layout_id)).setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.block_menu_list));
		TextView tv = (TextView) findViewById(R.id.block_separator_comm);
		tv.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
		tv.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
		((LinearLayout) findViewById(R.id.order_relativeLayout1)).setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
		((LinearLayout) findViewById(R.id.order_message_text_layout)).setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.block_menu_list));
		TextView messageTitle = (TextView) findViewById(R.id.order_message_text);
		messageTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
		messageTitle.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
		((LinearLayout) findViewById(R.id.order_goodlist_text_layout)).setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.block_menu_list));
		TextView goodsListTitle = (TextView) findViewById(R.id.order_goodlist_text);
		goodsListTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
		goodsListTitle.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
		((TextView) findViewById(R.id.bind_id_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.order_id_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.order_status_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.order_cp_phone_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.take_delivery_man_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.take_delivery_addr_text))
				.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.take_delivery_phone_text))
				.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.take_delivery_postal_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.take_delivery_pay_mode_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.take_delivery_invoice_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.totalFee_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		((TextView) findViewById(R.id.deliverFee_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		goodsListLayout = (LinearLayout) findViewById(R.id.list_layout_1);

		mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
		LinearLayout mTitleLayout = (LinearLayout) findViewById(R.id.secondary_title_layout);
		mTitleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
		((Button) findViewById(R.id.secondary_title_bookshelf_button)).setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.top_title_bookshelf_background));
		mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));

		bindIdView = (TextView) findViewById(R.id.bind_id);
		bindIdView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		statusView = (TextView) findViewById(R.id.order_status);
		statusView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		nameView = (TextView) findViewById(R.id.take_delivery_man);
		nameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		addressView = (TextView) findViewById(R.id.take_delivery_addr);
		addressView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		phoneView = (TextView) findViewById(R.id.take_delivery_phone);
		phoneView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		postalView = (TextView) findViewById(R.id.take_delivery_postal);
		postalView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		payModeView = (TextView) findViewById(R.id.take_delivery_pay_mode);
		payModeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		invoiceView = (TextView) findViewById(R.id.take_delivery_invoice);
		invoiceView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

		totalFeeView = (TextView) findViewById(R.id.totalFee);
		totalFeeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		cpNameView = (TextView) findViewById(R.id.cpName);
		cpNameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		deliverFeeView = (TextView) findViewById(R.id.deliverFee);
		deliverFeeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		orderIdView = (TextView) findViewById(R.id.order_id);
		orderIdView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		logisticsButton = (Button) findViewById(R.id.logistics_button);
		logisticsButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
		logisticsButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		cpPhoneView = (TextView) findViewById(R.id.order_cp_phone_num);
		cpPhoneView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		// Reads bookDetail, so the order data must be set before initViews. The invoice row is
		// hidden when the receipt name is null or empty and otherwise keeps its layout visibility.
		invoiceText = bookDetail.getReceiptName();
		invoiceLayout = (LinearLayout) findViewById(R.id.take_delivery_invoice_layout);
		if (invoiceText == null || invoiceText.length() == 0) {
			invoiceLayout.setVisibility(View.GONE);
		}
	}

	final void hideLoading() {
		// dialogHolder is null when onCreate took the offline branch.
		if (dialogHolder != null) {
			if (dialogHolder.isShowing()) {
				dialogHolder.dismissSafely();
			}
		}
	}

	/**
	 * Passes activeInstance, which onCreate set to this activity, as the presenter's owner.
	 * dialogHolder is non-null because the offline branch of onCreate calls finish(), which goes
	 * straight to onDestroy without reaching onResume.
	 */
	final void requestOrderInfo() {
		dialogHolder.showSafely();
		requesting = true;
		Bundle bundle = new Bundle();
		GetBookOrderInfoPresenter presenter = new GetBookOrderInfoPresenter(OrderInfo.activeInstance, handler);
		bundle.putString("orderId", orderId);
		presenter.sendRequestWithParams(bundle);
	}

	private void registerSkinReceiver() {
		// skinReceiver listens only for the "SKIN_SWITCH_BROADCAST" action.
		IntentFilter intentFilter = new IntentFilter("SKIN_SWITCH_BROADCAST");
		registerReceiver(skinReceiver, intentFilter);
		receiverRegistered = true;
	}

	private BroadcastReceiver skinReceiver = new OrderInfoReceiver(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public synchronized void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is added, hence before super.onCreate
		// and any setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}
		activeInstance = this;
		errorDialog = new ErrorDialog(this);
		readOrderId();
		if (NetworkStateManager.getInstance(OrderInfo.this).isConnected()) {
			dialogHolder = new ModelessDialogHolder(this, false);
			dialogHolder.refresh();
			dialogHolder.setCancelCallback(new OrderInfoCancelListener(this));
			dialogHolder.showSafely();
			stage = 1;
			requesting = false;
			activeInstance = this;
		} else {
			// Offline, the activity closes without a message, and dialogHolder stays null.
			finish();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(skinReceiver);
			receiverRegistered = false;
		}
		stage = 0;
		orderId = null;
		// A newer instance's onCreate has already replaced activeInstance before it finishes this
		// one, so clearing it unconditionally would drop the live page.
		if (activeInstance == this) {
			activeInstance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press also finishes the RecipientInfo and AddressManagement screens when their
		// getInstance returns one, then flags the press for onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// KEYCODE_BACK
			{
				if (RecipientInfo.getInstance() != null) {
					RecipientInfo.getInstance().finish();
				}
				if (AddressManagement.getInstance() != null) {
					AddressManagement.getInstance().finish();
				}
				backPressed = true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishing happens on release and only if the press was seen here, so a release whose
		// press went to another screen is ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// KEYCODE_BACK
			if (backPressed == true) {
				backPressed = false;
				finish();
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Shows the loading layout until initViews replaces it, then sends the single request for
		// this instance.
		if (!requesting) {
			setContentView(R.layout.loading_data_cancel_view);
			loadingView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
			loadingView.hideViews();
			loadingView.setBackgroundColor(SkinManager.getColor(R.color.white));
			requestOrderInfo();
		}
		super.onResume();
	}
}
