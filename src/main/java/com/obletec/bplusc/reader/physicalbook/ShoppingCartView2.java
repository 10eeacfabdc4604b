/*
 * Renders one provider's section of the shopping cart: a title with the provider name, a summary
 * with total price, delivery fee and a settle button, and a list of items. purchaseContent handles
 * quantity changes and deletions. For logged-in users it sends a server request; for guests it
 * edits the local cart and fetches it again. In both cases results are delivered to resultHandler.
 * refreshPrice rebuilds the summary from cartInfo and asks the containing ShoppingCartView to
 * redraw. loadCartData replaces cartInfo with the entry at cartIndex after a parse. Several
 * lifecycle callbacks are empty.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.ProgressAlertDialog;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.DeleteCartItemPresenter;
import com.obletec.bplusc.presenter.GetBookCart4GuestPresenter;
import com.obletec.bplusc.presenter.ModifyCartInfoPresenter;
import com.obletec.bplusc.presenter.parser.CartContent;
import com.obletec.bplusc.presenter.parser.CartIdResolver;
import com.obletec.bplusc.presenter.parser.CartParser;
import com.obletec.bplusc.presenter.parser.CartProvider;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.PageLifecycle;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartView2 extends LinearLayout implements PageLifecycle{

	private View moreView;
	public View contentView;
	private Button settleButton;
	private CartItemAdapter2 adapter;
	private ListView itemList;
	private TextView merchantView;
	private TextView totalPriceView;
	private TextView deliverFeeView;
	private LinearLayout titleLayout;
	private RelativeLayout contentLayout;
	private TextView deliverFeeTipView;
	private CartParser cartRequest;
	/**
	 * Set to 1 in the constructor and to 0 in onDestroy.
	 */
	private int resumeState = 0;
	/**
	 * This field is static, so all sections share one value; each new instance resets it to 0.
	 */
	protected static float dimAlpha;
	protected CartProvider cartInfo;
	ModelessDialogHolder loadingDialog;
	private LayoutInflater inflater;
	ShoppingCartView cartContainer;
	/**
	 * requestCode, contentId, count and index record the last purchaseContent call: requestCode is
	 * 56 for a removal and 57 for a quantity change.
	 */
	int requestCode;
	String contentId;
	String count;
	int index;
	long resumeTime = 0L;
	LoginCallback loginCallback = new CreateOrderTask(this);
	/**
	 * Every presenter created in purchaseContent reports to this handler.
	 */
	Handler resultHandler = new OrderResultHandler(this);
	/**
	 * Holds -1 until resolveAddressId replaces it with the value read from a response document.
	 */
	String defaultAddressId = "-1";
	Dialog alertDialog = null;
	ModelessDialogHolder cancelDialog;
	/**
	 * Position of this section in CartParser's static list; loadCartData reads it, and it is
	 * passed to the detail screen.
	 */
	int cartIndex;
	Activity activity;
	private ViewGroup parentView;
	
	/**
	 * cartInfo must not be null, because initViews reads freightDesc and contents before any null
	 * check.
	 */
	public ShoppingCartView2(Activity mParent, ShoppingCartView cartContainer, HashMap pageVariables, 
			CartProvider cartInfo, ViewGroup parentView, int cartIndex) {
		super(mParent);
		activity = mParent;
		this.cartContainer = cartContainer;
		this.parentView = parentView;
        this.cartInfo = cartInfo;
        this.cartIndex = cartIndex;
        
        this.resumeState = 1;
        this.loadingDialog = new ModelessDialogHolder(activity, false);
        this.loadingDialog.setMessage(activity.getString(R.string.shoppingcart_loading_dialog));
        this.loadingDialog.setCancelable(false);
        this.inflater = LayoutInflater.from(mParent);
        this.cancelDialog = new ModelessDialogHolder(activity, false);
        this.cancelDialog.refresh();
        // Cancelling this modeless dialog calls refreshPrice on this section.
        this.cancelDialog.setCancelCallback(new CartCancelCallback(this));

        // initViews needs inflater, cartInfo and activity, so it runs only after they are set.
        this.initViews();
        this.resetDimAlpha();
	}
	
	/**
	 * Builds the section from top to bottom as title, summary and item list, applies skin colours,
	 * then binds texts and click handlers from cartInfo.
	 */
	private void initViews()
	{
		// 购物车标题部分
		this.titleLayout = ((LinearLayout)this.inflater.inflate(R.layout.shoppingcart_title_layout, 
				this.parentView, false));
		this.titleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));
		// 购物车内容提要
		this.contentLayout = ((RelativeLayout)this.inflater.inflate(R.layout.shoppingcart_content_layout, 
				this.parentView, false));
		
		this.itemList = new ListView(this.activity);

		this.itemList.setCacheColorHint(SkinManager.getColor(R.color.background_color_oct));
		// The divider is this layout's current background drawable.
		this.itemList.setDivider(getBackground());
		// Clears any earlier children, so title, summary and list each appear once and in this
		// order.
		this.removeAllViews();
		this.setOrientation(LinearLayout.VERTICAL);

		this.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
		this.addView(this.titleLayout);
		this.addView(this.contentLayout);
		this.addView(this.itemList);
		// 增加标题和提要部分的皮肤
		this.merchantView = ((TextView)titleLayout.findViewById(R.id.shoppingcart_content_merchant));
		this.merchantView.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
		this.merchantView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
		this.totalPriceView = ((TextView)this.contentLayout.findViewById(R.id.shoppingcart_content_totalprice));
		this.totalPriceView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		this.settleButton = ((Button)this.contentLayout.findViewById(R.id.shoppingcart_content_settle_button));
		this.settleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
		this.settleButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		this.moreView = this.titleLayout.findViewById(R.id.shoppingcart_content_item_textmore);
		TextView more = (TextView) this.titleLayout.findViewById(R.id.more);
		more.setTextColor(SkinManager.getColor(R.color.Unite_Blue_Text));
		ImageView moreIcon = (ImageView) this.titleLayout.findViewById(R.id.more_icon);
		moreIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_more_icon));
		
		this.deliverFeeView = ((TextView)this.contentLayout.findViewById(R.id.shoppingcart_content_deliverFee));
		this.deliverFeeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		this.deliverFeeTipView = ((TextView)this.contentLayout.findViewById(R.id.shoppingcart_content_deliverFee_tip));
		this.deliverFeeTipView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		// A freight description such as "x" is shown as "(x)"; a null or empty description hides
		// the tip view.
		if ((this.cartInfo.freightDesc != null) && !"".equals(this.cartInfo.freightDesc)) {
			this.deliverFeeTipView.setText("(" + this.cartInfo.freightDesc + ")");
		}else {
			this.deliverFeeTipView.setVisibility(View.GONE);
		}
		this.itemList.setFocusableInTouchMode(false);
		this.itemList.setFocusable(false);
		this.adapter = new CartItemAdapter2(this, activity, this.cartInfo.contents, this.itemList);
		this.itemList.setAdapter(this.adapter);
		ListViewHeightUtil.fitHeightToContent(this.itemList);

		// 购物车结算按钮
		this.settleButton.setOnClickListener(new LoginClickListener(this));
		
		// Settle is unclickable only when the item quantities sum to zero; a null cartInfo or
		// content list counts as not empty.
		if(isCartEmpty()) {
			settleButton.setClickable(false);
		}else {
			settleButton.setClickable(true);
		}
		
		// 商户
		this.merchantView.setText(this.cartInfo != null ? this.cartInfo.providerName : null);
		// 总价
		this.totalPriceView.setText(this.activity.getString(R.string.shoppingcart_totalprice) + 
				StringUtils.formatPrice(this.cartInfo != null ? this.cartInfo.totalFee : null)
				+ this.activity.getString(R.string.shoppingcart_totalprice2));
		// 运费
		this.deliverFeeView.setText(this.activity.getString(R.string.shoppingcart_deliverFee) + 
				StringUtils.formatPrice(this.cartInfo != null ? this.cartInfo.deliveryFee : null)
				+ this.activity.getString(R.string.shoppingcart_totalprice2));
		
		// With totalCount 2 or less the "more" link is hidden, while 3 or more, or a null
		// cartInfo, shows it.
		if ((this.cartInfo != null) && (this.cartInfo.totalCount <= 2)) {
			this.moreView.setVisibility(GONE);
		} else {
			this.moreView.setVisibility(VISIBLE);
		}
		this.moreView.setOnClickListener(new DetailJumpListener(this));
	}
	
	/**
	 * Shows a one-button alert with the given styled text. LinkMovementMethod makes links inside
	 * the text clickable, and back-key handling is attached through KeyBackListener after show.
	 */
	void showMessageDialog(SpannableStringBuilder message)
	{
		ReaderAlertDialog mDialog = null;
		LayoutInflater factory = LayoutInflater.from(activity);
		final View textEntryView = factory
				.inflate(R.layout.alert_dialog_no_title, null);

		TextView alertText = (TextView) textEntryView
				.findViewById(R.id.alert_text);

		alertText.setText(message);

		alertText.setMovementMethod(LinkMovementMethod.getInstance());
		mDialog = new ReaderAlertDialog(activity, 0, 1);
		mDialog.setTitleText(R.string.check_user_auth_message_title_20068)
				.setContentArea(textEntryView)
				.setPositiveButton(R.string.paperbookprice_dialog_button,
						new DismissClickListener(this, mDialog));
		mDialog.setCancelable(true);
		mDialog.show();
		mDialog.setOnKeyListener(new KeyBackListener(this));
	}
	
	public void onEvent(int what, String param) {
		
	}
	
	/**
	 * The dialog is stored in alertDialog, so dismissErrorDialog and the back key can close it.
	 */
	private void showErrorDialog(String message)
	{
		alertDialog = ModelessDialogHolder.showDialog(activity, 
				"", "" + message, true, false, false);
		alertDialog.setOnKeyListener(new BackKeyListener(this));
	}

	private void resetDimAlpha()
	{
		dimAlpha = 0.0F;
	}

	/**
	 * Parses the document into CartParser's static list, then takes the entry at cartIndex as this
	 * section's cartInfo. If there is no entry at that index (for example size 2 with cartIndex
	 * 2), cartInfo keeps its old value.
	 */
	void loadCartData(XmlDocument document, int type)
	{
		cartRequest = new CartParser(document, type);
		cartRequest.parse();
		// The parser instance is dropped; results are read through the static getCartItems.
		cartRequest = null;
		if ((CartParser.getCartItems().size() != 0) && (CartParser.getCartItems().size() 
				> cartIndex))
		{
			cartInfo = (CartProvider) CartParser.getCartItems().get(cartIndex);
		}
	}
	
	/**
	 * Replaces defaultAddressId with the identifier CartIdResolver extracts from the document.
	 */
	void resolveAddressId(XmlDocument document)
	{
		this.defaultAddressId = new CartIdResolver().resolve(document);
	}
	
	/**
	 * Handles an item action: 1 removes contentId and 2 sets its quantity to count. Any other id
	 * only shows the cancel dialog, because the switch has no case for it and no request is sent.
	 */
	protected void purchaseContent(int actionId, String contentId, String count, int index)
	{
		if (actionId == 2)
		{
			// For quantity changes, the container's scroll offset is stored in the static
			// savedScrollY before the network check.
			ShoppingCartView.setSavedScrollY(this.cartContainer.getScrollView().getScrollY());
		}

		// When offline, the action is dropped and refreshPrice redraws the unchanged price.
		if(!NetworkStateManager.getInstance(this.activity).isConnected()) {
			Toast.makeText(this.activity, this.activity.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
			this.refreshPrice();
			return;
		}

		// Actions other than 1 and 2 show the cancel dialog if it is not already showing; 1 and 2
		// show a new progress dialog.
		if ((actionId != 2) && (actionId != 1))
		{
			if (!this.cancelDialog.isShowing())
			{
				this.cancelDialog.showSafely();
			}
		} else {
			new ProgressAlertDialog(this.activity).show();
        }
		
		switch (actionId)
		{
		case 1:
			this.contentId = contentId;
			this.count = null;
			this.index = index;
			this.requestCode = 56;
			// Logged-in users change the server cart for this provider, sending type "1" and cpId.
			// Guests change the local cart, then send the whole local cart as XML so the guest
			// presenter returns it.
			if (LoginModel.obtainInstance(this.activity).isLoggedIn())
			{
			    Bundle bundle = new Bundle();
				DeleteCartItemPresenter presenter = new DeleteCartItemPresenter(
						this.activity, this.resultHandler);
				bundle.putString("contentId", contentId);
				bundle.putString("type", "1");
				bundle.putString("cpId", this.cartInfo.providerId);
				presenter.sendRequestWithParams(bundle);
			}
			else
			{
				CartItem item = new CartItem(contentId);
				item.removeFromCart();
				Bundle bundle = new Bundle();	
				GetBookCart4GuestPresenter presenter = new GetBookCart4GuestPresenter(
						this.activity, this.resultHandler);
				bundle.putString("content", CartItem.buildGetCartXml(CartItem.getCartItems()));
				presenter.sendRequestWithParams(bundle);
			}
			break;
		case 2:
			this.contentId = contentId;
			this.count = count;
			this.index = index;
			this.requestCode = 57;
			if (LoginModel.obtainInstance(this.activity).isLoggedIn())
			{
			    Bundle bundle = new Bundle();
				ModifyCartInfoPresenter presenter = new ModifyCartInfoPresenter(
						this.activity, this.resultHandler);
				bundle.putString("contentId", contentId);
				bundle.putString("count", count);
				bundle.putString("type", "1");
				bundle.putString("cpId", this.cartInfo.providerId);
				presenter.sendRequestWithParams(bundle);
			}
			else
			{
				CartItem item = new CartItem(contentId, count);
				item.addToCart();
				Bundle bundle = new Bundle();
				GetBookCart4GuestPresenter presenter = new GetBookCart4GuestPresenter(
						this.activity, this.resultHandler);
				bundle.putString("content", CartItem.buildGetCartXml(CartItem.getCartItems()));
				presenter.sendRequestWithParams(bundle);
			}
			break;
		}
	}
			      
	/**
	 * Recomputes settle clickability and the total price from the current cartInfo, then asks the
	 * container to redraw. cartInfo must not be null here.
	 */
	final void refreshPrice()
	{
		if(isCartEmpty()) {
			this.settleButton.setClickable(false);
		}else {
			this.settleButton.setClickable(true);
		}
		this.totalPriceView.setText(this.activity.getString(R.string.shoppingcart_totalprice) + StringUtils.formatPrice(this.cartInfo.totalFee)
				+ this.activity.getString(R.string.shoppingcart_totalprice2));
		this.cartContainer.updateContentView();
	}
	
	/**
	 * Handles only "-2": it closes the cancel dialog, shows a toast with the error message and
	 * returns true. Any other code, including null, returns false so the caller can handle it.
	 */
	final boolean handleErrorCode(String errorCode)
	{
		if ((errorCode != null) && (errorCode.equals("-2")))
		{
			if ((this.cancelDialog != null) && (this.cancelDialog.isShowing()))
			{
				this.cancelDialog.dismissSafely();
			}
			
			Toast.makeText(this.activity, AppHelper.getErrorMessage(errorCode),
					Toast.LENGTH_SHORT).show();
			
			return true;
		}
		return false;
	}
	
	/**
	 * Empty means the quantities sum to zero: counts 0 and 0 are empty, while counts 1 and 0 are
	 * not. A missing cartInfo or content list is treated as not empty.
	 */
	private boolean isCartEmpty() {
		if(cartInfo != null && cartInfo.contents != null) {
			int count = 0;
			for(CartContent content : (ArrayList<CartContent>) cartInfo.contents) {
				count += content.count;
			}
			
			return count == 0;
		}else {
			return false;
		}
	}
	
	final void dismissCancelDialog()
	{
		if ((this.cancelDialog != null) && (this.cancelDialog.isShowing()))
		{
			this.cancelDialog.dismissSafely();
		}
	}
	 
	/**
	 * Clearing the reference makes a second call do nothing.
	 */
	final void dismissErrorDialog()
	{
		if (this.alertDialog != null)
		{
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key code 4 is KEYCODE_BACK, which closes the error and cancel dialogs. Returning false
		// leaves every key event unmarked as handled.
		if (event.getKeyCode() == 4)
		{
			dismissErrorDialog();
			if ((this.cancelDialog != null) && (this.cancelDialog.isShowing()))
			{
				this.cancelDialog.dismissSafely();
			}
		}
		return false;
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public void onDestroy() {
		this.resumeState = 0;
	}

	public void onPause() {
		
	}

	public void onResume() {
		// resumeTime goes back to 0 on each resume.
		this.resumeTime = 0L;
	}

	public void onStop() {
		
	}

	public void sendRequest() {
		
	}

	public void setResumed(boolean resumed) {
	}

	public void updatePageVariables(HashMap pageVariables) {
        
	}

	public void savePageVariables() {
        
	}

}
