/*
 * Shows one provider's shopping cart and lets the user change counts, delete items, clear the cart
 * or go on to settle. performCartAction picks a presenter from the operation code and the login
 * state: logged-in users send requests to the server, while guests first edit the local CartItem
 * store and then reload their whole cart with a GetBookCart4Guest request. Every presenter gets
 * requestHandler. selectCartInfo turns a reply into cartInfo and cartEmpty, and refreshContent
 * uses these to choose between the loading view, finishing the activity and the filled list.
 * onPause and onResume share the static skipNextResume and refreshOnResume flags to decide whether
 * coming back reloads the cart.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ClearUserCartPresenter;
import com.obletec.bplusc.presenter.DeleteCartItemPresenter;
import com.obletec.bplusc.presenter.GetBookCart4GuestPresenter;
import com.obletec.bplusc.presenter.GetBookCartInfoPresenter;
import com.obletec.bplusc.presenter.ModifyCartInfoPresenter;
import com.obletec.bplusc.presenter.parser.CartContent;
import com.obletec.bplusc.presenter.parser.CartIdResolver;
import com.obletec.bplusc.presenter.parser.CartParser;
import com.obletec.bplusc.presenter.parser.CartProvider;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

/**
 * Shopping cart detail page showing the cart items of one provider.
 */
public class ShoppingCartDetail extends CMActivity {
    /** Content id of the last delete or modify request. */
    String currentContentId;
    /** Count of the last modify request, null for a delete. */
    String currentCount;
    /** Request code of the last delete (56) or modify (57) request. */
    int lastOperation;
    /**
     * Last created instance; set in onCreate, cleared in onDestroy and used for dialogs, toasts and
     * finish() from callbacks.
     */
    static ShoppingCartDetail instance;
    /**
     * Root view of the filled cart page; refreshContent sets it as the content, and onPause checks
     * whether it is on screen.
     */
    private View contentView;
    private View emptyView;
    private Button settleButton;
    private Button emptyDataButton;
    private TextView titleText;
    private TextView totalPriceText;
    private TextView deliverFeeText;
    private TextView deliverFeeTipText;
    private Button backButton;

    /**
     * Window that dispatchKeyEvent adds the menu view to; it is assigned only in showMenuPopup.
     */
    private WindowManager windowManager;
    private PopupWindow popupWindow;
    private ListView listView;
    private LinearLayout emptyLayout;
    private RelativeLayout contentLayout;
    /**
     * Content shown while cartInfo is still null; initViews hides its inner views right after
     * inflating it.
     */
    private LoadingCancelView loadingView;

    protected LayoutInflater layoutInflater;
    CenterMenuView menuView;
    /**
     * Menu window parameters built in showMenuPopup and used by dispatchKeyEvent when it adds the
     * menu.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * 55 for OPTION_LOGIN and 56 for OPTION_LOGOUT; any other login option keeps the previous
     * value, which starts at 0.
     */
    private int menuType;
    private MenuConfig menuParams;
    /**
     * Non-cancelable dialog shown for delete and modify requests, and for clearing when the user
     * is logged in.
     */
    ModelessDialogHolder loadingDialog;
    /**
     * Dialog from showErrorDialog; dismissErrorDialog and the back key close it and set it back to
     * null.
     */
    Dialog errorDialog = null;
    /**
     * performCartAction sets this to false before each request; while it is true, refreshView
     * builds a new adapter instead of reusing the current one.
     */
    boolean requesting = false;
    Context context;
    /**
     * True once a reply holds no providers or a guest clears the cart; refreshContent then
     * finishes the activity, unless cartInfo is null.
     */
    boolean cartEmpty = false;
    /**
     * When true, the next refreshView builds a new adapter instead of notifying the current one,
     * and resets this flag to false.
     */
    boolean adapterStale = false;
    private ShoppingCartAdapter cartAdapter;
    /**
     * Refers to a parser only inside selectCartInfo; the field is set back to null right after
     * parse.
     */
    private CartParser cartLoader;
    /**
     * Provider whose cart is shown. It is null until a reply is selected and again after a guest
     * clears the cart. Logged-in delete and modify requests read its providerId.
     */
    protected CartProvider cartInfo;
    /**
     * Provider id from the "cpId" intent extra. It is sent with the logged-in reload, and for
     * guests selectCartInfo compares it to each providerId.
     */
    private String cpId;
    /**
     * Set by a back key down, so that only a matching key up finishes the activity.
     */
    private boolean backKeyPressed = false;
    /**
     * Stays "-1" until resolveAddressId stores what CartIdResolver returns.
     */
    String defaultAddressId = "-1";
    long lastRefreshTime = 0L;
    /**
     * Dialog shown for operations other than delete, modify and clear, such as the reload;
     * CancelDetailCallback runs when it is cancelled.
     */
    private ModelessDialogHolder syncDialog;
    /** Set in onPause while the cart list is shown, so that onResume skips the reload. */
    public static boolean skipNextResume = false;
    /**
     * onPause allows the next resume to be skipped only while this is true, and then sets it to
     * true again, so setting it to false forces a reload after one pause only.
     */
    public static boolean refreshOnResume = true;
    Handler requestHandler;
    LoginCallback loginSuccessCallback;
    LoginCallback loginFailureCallback;
    /** Click listener of the menu items. */
    protected View.OnClickListener clickListener;
    protected WindowManager systemWindowManager;
    LoginCallback loginCallback;

    private static final int LS_NULL = 0;

    private static final int LS_CREATED = 1;

    /**
     * LS_CREATED from onCreate until onDestroy sets it back to LS_NULL.
     */
    private int lifecycleState = LS_NULL;

    /**
     * Shows the message in a one-button alert. LinkMovementMethod makes links in the spannable
     * text clickable, the button runs DismissDialogListener3, and BackKeyCloseListener is attached
     * as the key listener once the dialog is shown.
     */
    void showMessageDialog(SpannableStringBuilder message) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_no_title, null);
        TextView messageText = (TextView) dialogView.findViewById(R.id.alert_text);
        messageText.setText(message);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);

        dialog.setTitleText(R.string.check_user_auth_message_title_20068).setContentArea(dialogView)
                .setPositiveButton(R.string.paperbookprice_dialog_button, new DismissDialogListener3(this, dialog));
        dialog.setCancelable(true);
        dialog.show();
        dialog.setOnKeyListener(new BackKeyCloseListener(this));
    }

    /**
     * Builds the login callbacks, the menu click listener and the handler once for each instance,
     * each bound to this activity, so they exist before onCreate runs.
     */
    public ShoppingCartDetail() {
        loginSuccessCallback = new OpenCommentIssueAction(this);
        loginFailureCallback = new RefreshCartAction(this);
        loginCallback = new CreateOrderAction(this);
        clickListener = new OptionClickListener(this);
        requestHandler = new ShoppingCartHandler(this);
    }

    /**
     * Must run before any content view is set, because requestWindowFeature throws after that;
     * onCreate calls it before initViews and every setContentView.
     */
    public static void disableTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    void resolveAddressId(XmlDocument xmlDocument) {
        // Replaces defaultAddressId with whatever the resolver returns for this document.
        defaultAddressId = new CartIdResolver().resolve(xmlDocument);
    }

    /**
     * Parses a reply and picks the provider to show. CartParser's item list is read statically
     * after parse. Logged-in users always get the first provider. Guests get the last provider
     * whose providerId matches cpId, ignoring case: for ids "a", "b", "A" and cpId "a" that is the
     * third one. If nothing matches, cartInfo keeps its earlier value. Exceptions raised while
     * choosing are swallowed. cartEmpty depends only on whether the list is empty, not on whether
     * a match was found.
     */
    final void selectCartInfo(XmlDocument document, int operation) {
        cartLoader = new CartParser(document, operation);
        cartLoader.parse();
        cartLoader = null;
        if (CartParser.getCartItems().size() != 0) {
            try {
                if (LoginModel.obtainInstance(context).isLoggedIn()) {
                    cartInfo = (CartProvider) CartParser.getCartItems().get(0);
                } else {
                    for (CartProvider cartInfoItem : (java.util.List<CartProvider>) CartParser.getCartItems()) {
                        if (cartInfoItem.providerId.equalsIgnoreCase(cpId)) {
                            cartInfo = cartInfoItem;
                        }
                    }
                }
            } catch (Exception e) {
            }
            cartEmpty = false;
        } else {
            cartEmpty = true;
        }
    }

    private void showErrorDialog(String message) {
        // The dialog is shown on the static instance, not on this. The "" + concatenation turns a
        // null message into the text "null".
        errorDialog = ModelessDialogHolder.showDialog(instance, "", "" + message, true, false, false);
        errorDialog.setOnKeyListener(new DetailBackKeyListener(this));
    }

    /**
     * Returns true only for code "-2": it closes the sync dialog and shows that code's error text
     * in a toast. Null and every other code return false and change nothing.
     */
    final boolean handleErrorCode(String errorCode) {
        if ((errorCode != null) && errorCode.equals("-2")) {
            dismissSyncDialog();
            Toast.makeText(this, AppHelper.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item is consumed without any action.
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        disableTitleBar(this);
        lifecycleState = LS_CREATED;

        systemWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        loadingDialog = new ModelessDialogHolder(this, false);
        loadingDialog.setMessage(getString(R.string.shoppingcart_loading_dialog));
        loadingDialog.setCancelable(false);

        // Resets the shared static flags so that the onResume after onCreate does not skip the
        // first reload.
        skipNextResume = false;
        refreshOnResume = true;
        syncDialog = new ModelessDialogHolder(this, false);
        syncDialog.refresh();
        // This callback runs when the sync dialog is cancelled.
        syncDialog.setCancelCallback(new CancelDetailCallback(this));
        cpId = getIntent().getStringExtra("cpId");
        context = this;
        // Publishes this activity as the shared instance, which showErrorDialog uses.
        instance = this;
        // Must be set before initViews, which inflates every screen through it.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {

    }

    /**
     * Needs a non-null cartInfo and the views from initViews. It reuses the adapter through
     * notifyDataSetChanged only when the adapter exists, is not stale and requesting is false;
     * otherwise it builds a new adapter on cartInfo.contents. It then fills in the title, fees and
     * total, fits the list height to its rows, and makes settling clickable only when the summed
     * count is non-zero.
     */
    private void refreshView() {
        Logger.debug("wzx", "refreshView cartdetail");
        if (cartAdapter != null && adapterStale == false && requesting == false) {
            cartAdapter.notifyDataSetChanged();
        } else {
            adapterStale = false;
            cartAdapter = new ShoppingCartAdapter(this, context, cartInfo.contents, listView);
            listView.setAdapter(cartAdapter);
        }
        titleText.setText(cartInfo.providerName);
        // Delivery fee text is a prefix string, the formatted deliveryFee and the same suffix
        // string that the total line uses.
        deliverFeeText.setText(getString(R.string.shoppingcart_deliverFee)
                + StringUtils.formatPrice(cartInfo.deliveryFee)
                + getString(R.string.shoppingcart_totalprice2));
        if (cartInfo.freightDesc != null && cartInfo.freightDesc.length() > 0) {
            deliverFeeTipText.setText("(" + cartInfo.freightDesc + ")");
            deliverFeeTipText.setVisibility(View.VISIBLE);
        } else {
            // The tip is hidden while there is no freight description.
            deliverFeeTipText.setVisibility(View.GONE);
        }
        totalPriceText.setText(getString(R.string.shoppingcart_totalprice)
                + StringUtils.formatPrice(cartInfo.totalFee)
                + getString(R.string.shoppingcart_totalprice2));
        // Run after the adapter is set, so the height is measured from the current rows.
        ListViewHeightUtil.fitHeightToContent(listView);
        if (isCartEmpty()) {
            settleButton.setClickable(false);
        } else {
            settleButton.setClickable(true);
        }
    }

    /**
     * Adds up count over every content item. An empty list or all-zero counts give true; counts 2
     * and 0 sum to 2, which gives false.
     */
    private boolean isCartEmpty() {
        int num = 0;
        for (CartContent content : (java.util.List<CartContent>) cartInfo.contents) {
            num = num + content.count;
        }
        if (0 == num) {
            return true;
        } else {
            return false;
        }
    }

    final void requestCartInfo() {
        // Operation 3 reloads the cart; content id and count do not apply to it.
        performCartAction(3, null, null);
    }

    /**
     * Inflates the loading, empty and filled-cart views once, applies skin colours and drawables,
     * and attaches the back, empty-data and settle listeners. Nothing is shown here;
     * refreshContent later sets loadingView or contentView as the content.
     */
    private void initViews() {
        loadingView = (LoadingCancelView) layoutInflater.inflate(R.layout.loading_data_cancel_view, null);
        loadingView.hideViews();

        emptyView = layoutInflater.inflate(R.layout.shoppingcart_empty, null);
        ((ImageView) emptyView.findViewById(R.id.shoppingcart_content_imageview)).setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.shoppingcart_empty));
        emptyView.findViewById(R.id.shoppingcart_content_imageview_line).setBackgroundColor(
                SkinManager.getColor(R.color.version_ohter_text_color));

        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.loading_data_cancel_view_layout);
        emptyLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        emptyDataButton = (Button) emptyLayout.findViewById(R.id.data_empty2);
        emptyDataButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        emptyDataButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        emptyDataButton.setOnClickListener(new EmptyClickListener(this));

        contentView = layoutInflater.inflate(R.layout.shoppingcart_detail_listview_item, null, false);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.shoppingcart_content_layout);
        titleText = (TextView) contentView.findViewById(R.id.secondary_title_text);
        ((LinearLayout) contentView.findViewById(R.id.secondary_title_layout)).setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.title_bar_bg));
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.shoppingcart_content_layout);

        ((Button) contentView.findViewById(R.id.secondary_title_bookshelf_button)).setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.top_title_bookshelf_background));

        backButton = (Button) contentView.findViewById(R.id.secondary_title_back_button);
        backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        backButton.setOnClickListener(new FinishClickListener(this));

        totalPriceText = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_totalprice);
        totalPriceText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        listView = (ListView) contentView.findViewById(R.id.shoppingcart_content_item_listview);
        listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.background_color_oct)));
        listView.setDividerHeight(1);
        listView.setCacheColorHint(SkinManager.getColor(R.color.background_color_oct));
        // The list itself takes no focus.
        listView.setFocusableInTouchMode(false);
        listView.setFocusable(false);
        listView.setCacheColorHint(SkinManager.getColor(R.color.background_color_oct));

        ((RelativeLayout) contentView.findViewById(R.id.shoppingcart_content_bottom)).setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));

        settleButton = (Button) contentLayout.findViewById(R.id.shoppingcart_content_settle_button);
        settleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        settleButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        deliverFeeText = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_deliverFee);
        deliverFeeText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        deliverFeeTipText = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_deliverFee_tip);
        deliverFeeTipText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // The settle button goes through ShoppingCartLoginListener; refreshView turns its
        // clickability on or off.
        settleButton.setOnClickListener(new ShoppingCartLoginListener(this));
    }

    /**
     * Builds a fresh menu on every call: an existing menuView is dropped first, so the null check
     * below always passes. The menu type follows the login option. Item 0 is enabled for both
     * options, and item 2 only when cartInfo has contents. The view is not added to the window
     * here; dispatchKeyEvent does that with these layoutParams.
     */
    private void showMenuPopup() {
        if (menuView != null) {
            menuView = null;
        }

        if (menuView == null) {
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                menuType = 55;
                break;

            case OPTION_LOGOUT:
                menuType = 56;
                break;

            default:
                break;
            }

            menuParams = new MenuConfig();
            menuParams.loadMenuConfig(menuType);
            menuView = new CenterMenuView(this, menuParams.getIconIds(), menuParams.getTitleIds(),
                    menuParams.getItemIds());
            menuView.setVisibility(View.VISIBLE);

            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                menuView.enableItem(0);
                break;

            case OPTION_LOGOUT:
                menuView.enableItem(0);
                break;

            default:
                break;
            }

            // A null cart and an empty content list both disable item 2.
            if (cartInfo == null || (cartInfo != null && cartInfo.contents.size() == 0)) {
                menuView.disableItem(2);
            } else {
                menuView.enableItem(2);
            }

            windowManager = getWindowManager();
            menuView.setWindowManager(windowManager);
            // Width comes from the menu's reported screen dimension and height wraps the content;
            // it is a transparent application panel at the bottom centre.
            layoutParams = new WindowManager.LayoutParams(menuView.getScreenDimension(this),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            menuView.setItemClickListener(clickListener);
        }
    }

    final void dismissErrorDialog() {
        // Setting the field to null makes a repeated call do nothing.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * cartInfo is checked before cartEmpty. With no cart yet, the loading view is shown; an empty
     * cart finishes the activity; otherwise refreshView fills the views before contentView becomes
     * the content. After a guest clear, cartInfo is null, so the loading view is shown and the
     * caller then finishes the activity itself.
     */
    public void refreshContent() {
        if (cartInfo == null) {
            setContentView(loadingView, LayoutParamsConstants.FILL_PARAMS);
        } else if (cartEmpty) {
            finish();
        } else {
            refreshView();
            setContentView(contentView, LayoutParamsConstants.FILL_PARAMS);
        }
    }

    /**
     * Operation codes: 3 reloads, 55 clears, 1 deletes contentId and 2 sets contentId's count. Any
     * other code only shows the sync dialog. Without a network connection it hides the sync
     * dialog, shows a toast and redraws what it already has, sending nothing. Logged-in delete and
     * modify send cartInfo.providerId, so cartInfo must be set.
     */
    protected void performCartAction(int operation, String contentId, String count) {
        if (!NetworkStateManager.getInstance(this.context).isConnected()) {
            dismissSyncDialog();
            Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            refreshContent();
            return;
        }
        // delete (1) and modify (2) use the loading dialog, clearing (55) only when logged in
        if (operation == 1 || operation == 2) {
            loadingDialog.showSafely();
        } else if (operation == 55) {
            if (LoginModel.obtainInstance(this.context).isLoggedIn()) {
                loadingDialog.showSafely();
            }
        } else {
            // The sync dialog is shown only when it is not already up, so a reload while it shows
            // does not show it again.
            if (!syncDialog.isShowing()) {
                syncDialog.showSafely();
            }
        }

        switch (operation) {
        case 3:
            if (LoginModel.obtainInstance(this.context).isLoggedIn()) {
                requesting = false;
                Bundle params = new Bundle();
                GetBookCartInfoPresenter presenter = new GetBookCartInfoPresenter(this.context, requestHandler);
                params.putString("cpId", cpId);
                presenter.sendRequestWithParams(params);
            } else {
                CartItem.logCartItems("d", "getbookcartinfo");
                requesting = false;
                Bundle params = new Bundle();
                GetBookCart4GuestPresenter presenter = new GetBookCart4GuestPresenter(this.context, requestHandler);
                // Guests send their whole local cart, built as XML from CartItem's stored items.
                params.putString("content", CartItem.buildGetCartXml(CartItem.getCartItems()));
                presenter.sendRequestWithParams(params);
            }
            break;

        case 55:
	        if (LoginModel.obtainInstance(this.context).isLoggedIn()) {
	            requesting = false;
	            ClearUserCartPresenter presenter = new ClearUserCartPresenter(this.context, requestHandler);
	            presenter.sendRequestWithParams(null);
	        } else {
	        	// For guests, clearing is done entirely on the device: no request is sent.
	        	CartItem.clearCart();
	        	CartItem.logCartItems("d", "clearuserCart");
	            Toast.makeText(this, getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG).show();
	            // cartInfo becomes null and cartEmpty true together. refreshContent then shows the
	            // loading view, because it checks cartInfo first, and finish() closes the page.
	            if (cartInfo != null) {
	            	cartInfo = null;
	            	cartEmpty = true;
	            }
	            refreshContent();
	            finish();
	        }
	        break;

        case 1:
            // The target item and the code 56 are kept; currentCount is cleared because a delete
            // has no count.
            currentContentId = contentId;
            currentCount = null;
            lastOperation = 56;
            if (LoginModel.obtainInstance(this.context).isLoggedIn()) {
            	requesting = false;
            	Bundle params = new Bundle();
            	DeleteCartItemPresenter presenter = new DeleteCartItemPresenter(this.context, requestHandler);
                params.putString("contentId", contentId);
                params.putString("type", "2");
                params.putString("cpId", cartInfo.providerId);
                presenter.sendRequestWithParams(params);
            } else {
            	// Guests remove the item from the local store first and then reload the guest
            	// cart, so the list shown comes from the server's reply.
            	CartItem cartItem = new CartItem(contentId);
            	cartItem.removeFromCart();
            	CartItem.logCartItems("d", "deletecartitem");
            	requesting = false;
            	Bundle params = new Bundle();
            	GetBookCart4GuestPresenter presenter = new GetBookCart4GuestPresenter(this.context, requestHandler);
            	params.putString("content", CartItem.buildGetCartXml(CartItem.getCartItems()));
                presenter.sendRequestWithParams(params);
            }
            break;
            
        case 2:
            // The target item, the new count and the code 57 are kept for this modify request.
            currentContentId = contentId;
            currentCount = count;
            lastOperation = 57;
            if (LoginModel.obtainInstance(this.context).isLoggedIn()) {
            	requesting = false;
            	Bundle params = new Bundle();
            	ModifyCartInfoPresenter presenter = new ModifyCartInfoPresenter(this.context, requestHandler);
            	params.putString("contentId", contentId);
                params.putString("count", count);
                params.putString("type", "2");
                params.putString("cpId", cartInfo.providerId);
                presenter.sendRequestWithParams(params);
            } else {
            	// For guests, a new count is stored by adding a CartItem with that count to the
            	// local store, and the guest cart is then reloaded.
            	new CartItem(contentId, count).addToCart();
            	CartItem.logCartItems("d", "modifycartinfo");
            	requesting = false;
            	Bundle params = new Bundle();
            	GetBookCart4GuestPresenter presenter = new GetBookCart4GuestPresenter(this.context, requestHandler);
            	params.putString("content", CartItem.buildGetCartXml(CartItem.getCartItems()));
                presenter.sendRequestWithParams(params);
            }
            break;

        default:
            break;
        }
    }

    /** Shows the sync dialog with the given message. */
    void showSyncDialog(String message) {
        syncDialog.setMessage(message);
        syncDialog.showSafely();
    }

    public void dismissSyncDialog() {
        // Does nothing before onCreate creates syncDialog, or while the dialog is hidden.
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismissSafely();
        }
    }

    /**
     * Asks for confirmation before clearing: the positive button uses DismissAndRequestListener
     * and the negative button only dismisses.
     */
    public void showClearCartDialog() {
        ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 2);
        dialog.setTitleText(R.string.book_store_delete_all_history)
                .setPositiveButton(R.string.shoppingcart_button_ok, new DismissAndRequestListener(this, dialog))
                .setNegativeButton(R.string.bookstore_reserve_cancel, new DismissOnlyListener(this, dialog)).show();
    }

    /**
     * Menu key events are consumed here and never reach super. On key down the menu is rebuilt,
     * and it is added to the window only if the new view has no parent; a menu key up does
     * nothing. Back key events first close the popup, the error dialog and the sync dialog, then
     * go on through super to onKeyDown and onKeyUp.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean retValue = true;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                showMenuPopup();
                if (menuView.getParent() == null) { // Ensure it is not already added
                    windowManager.addView(menuView, layoutParams);
                }
            }
        } else {
            if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
            if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                dismissErrorDialog();
                dismissSyncDialog();
            }
            retValue = super.dispatchKeyEvent(keyEvent);
        }
        return retValue;
    }

    @Override
    protected void onDestroy() {
        // Releases the menu view and its configuration before the activity is torn down.
        if (null != menuView) {
            menuView.removeAllViews();
            menuView.release();
            menuView = null;
        }
        if (null != menuParams) {
            menuParams.clear();
            menuParams = null;
        }
        lifecycleState = LS_NULL;
        // Clears the shared instance only if it still points here, so a newer page's instance is
        // kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean retValue = true;
        // A back key down only records the press and is consumed; finishing waits for the key up.
        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            backKeyPressed = true;
        } else {
            retValue = super.onKeyDown(keyCode, keyEvent);
        }
        return retValue;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        boolean retValue = true;
        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            // A back key up with no recorded down does nothing.
            if (backKeyPressed) {
                backKeyPressed = false;
                ShoppingCartDetail.this.finish();
            }
        } else {
            retValue = super.onKeyUp(keyCode, keyEvent);
        }
        return retValue;
    }

    @Override
    protected void onPause() {
        skipNextResume = false;
        // The next resume is skipped when the filled cart was on screen and refreshOnResume was
        // true. For example, leaving the visible cart for another screen sets skipNextResume, so
        // coming back keeps the list without a request; if refreshOnResume had been set to false,
        // coming back reloads.
        if (contentView != null && contentView.isShown() && refreshOnResume) {
            skipNextResume = true;
        }
        refreshOnResume = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The skip flag is used up once; otherwise a reload is sent and refreshContent at once
        // shows the current state, which is the loading view while cartInfo is still null.
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            requestCartInfo();
            refreshContent();
        }
    }
}
