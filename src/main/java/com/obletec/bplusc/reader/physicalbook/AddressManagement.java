/*
 * Address management screen: it lists the user's shipping addresses and offers a context menu on
 * each row to set it as default, edit it in RecipientInfo, or delete it after confirmation.
 * onResume shows the loading dialog and sends the list request with cpId; presenters report back
 * through the handler field. populateAddresses turns a parsed response into the adapter and picks
 * the address ID that is returned. On BACK, saveResult puts type, contentId, cpId, orderId and
 * that address ID into the result intent. A static instance field lets a new screen finish the
 * earlier one.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.SetDefaultUserAddressPresenter;
import com.obletec.bplusc.presenter.UserAddressListPresenter;
import com.obletec.bplusc.presenter.order.ChapterDetail;
import com.obletec.bplusc.presenter.parser.AddressParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 收货地址管理页面
 * 
 */
public class AddressManagement extends CMActivity {

    /**
     * Set in onCreate and again in readIntentExtras; onDestroy clears it only while it still
     * refers to this instance.
     */
    private static AddressManagement mAddressManagementInstance= null;
    
    private ImageButton mBackBtn;
    private Button mAddAddressBtn;
    private TextView mEmptyView = null;
    
    /**
     * 收货人地址列表展示的layout
     */
    private LinearLayout mMainLayout;
    private TextView mAddressTitle;

    private ListView mAddressListView;
    private AddressListAdapter mAddressadapter;
    
    /**
     * 地址管理列表的地址信息
     */
    ArrayList mAddresslist;
    
    /**
     * Defaults to "-1" and is passed back unchanged in the result unless the intent supplies a
     * value.
     */
    String type = "-1";
    // 商品ID
    String contentId = "-1";
    // 订单ID, 可以为-1
    String orderId = "-1";
    // 收货地址ID
    private String mAddressId = "-2";
    /**
     * Null unless the intent provides it; sent with every list request and with the edit intent.
     */
    String cpId;

    private String mHeadString;

    boolean cancelled = false;
    boolean  finishOnError = true;

    ModelessDialogHolder loadingDialog;
    int state = 0;
    private boolean backPressed = false;
    

    boolean dataLoaded = false;

    /**
     * Shared by the list, set-default and other presenters started here, so their responses all go
     * to the same handler.
     */
    Handler handler = new AddressManagementHandler(this);

    /**
     * Always replaces mAddresslist with a new list. If the parser returns null or nothing, the
     * address ID is reset to "-2" and the method returns before touching the adapter, so the list
     * view keeps any earlier adapter while updateEmptyState would now report an empty list.
     */
    void populateAddresses(XmlDocument doc) {

        mAddresslist = new ArrayList();
        final AddressParser parser = new AddressParser(doc);

        ArrayList addressResult = parser.parseAddresses();
        
        if(addressResult ==null || addressResult.size() == 0){
            mAddressId = "-2";
            return;
        }
        
        mAddresslist.addAll(addressResult);

        // 地址列表不为空
        if (mAddresslist.size() > 0) {
            // The first parsed entry's getCover value becomes the returned address ID; with three
            // addresses, the first one's value is used.
            mAddressId = ((ChapterDetail) mAddresslist.get(0))
                    .getCover();
        }
        
        mAddressadapter = new AddressListAdapter(this, this, mAddresslist);
        mAddressListView.setAdapter(mAddressadapter);
        mMainLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Not cancelable, so back or an outside touch cannot dismiss it; the user must pick confirm or
     * cancel, and both listeners receive the dialog so they can close it.
     */
    private void confirmDelete(final String aId) {

        final ReaderAlertDialog confirmDialog = new ReaderAlertDialog(this,
                0, 2);

        confirmDialog
                .setTitleText(R.string.address_delete_alert)
                .setPositiveButton(R.string.button_confirm,
                        new AddressDialogConfirmListener(this, confirmDialog,
                                aId))
                .setNegativeButton(R.string.button_cancel,
                        new AddressDialogCancelListener(this, confirmDialog));
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    public static AddressManagement getInstance() {
        return mAddressManagementInstance;
    }
    
    /**
     * Each extra replaces its default only when present; cpId has no default and stays null
     * otherwise.
     */
    private void readIntentExtras() {
        mAddressManagementInstance= this;
        Intent intent = getIntent();
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        if (intent.getStringExtra("contentId") != null) {
            contentId = intent.getStringExtra("contentId");
        }
        if (intent.getStringExtra("cpId") != null) {
            cpId = intent.getStringExtra("cpId");
        }
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId");
        }

    }
    
    /**
     * The loading dialog created here must exist before onCreate and onResume call showSafely on
     * it. registerForContextMenu makes a long press on a row call onCreateContextMenu.
     */
    private void initViews() {
        loadingDialog = new ModelessDialogHolder(this, false);
        loadingDialog.refresh();
        loadingDialog.setCancelCallback(new AddressCancelCallback(this));
        
        mMainLayout= (LinearLayout) findViewById(R.id.address_management_layout);
        mMainLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_layout);
        titleBar.setBackgroundDrawable(SkinManager.getDrawable(
                R.drawable.title_bar_bg));
        
        
        ((ViewGroup) (mMainLayout.getParent())).requestFocus();
        /** 列表标题 */
        mAddressTitle= (TextView)findViewById(R.id.address_ListView_Title);
        mAddressTitle.setTextColor(SkinManager.getColor(R.color.white));

        mHeadString = getString(R.string.address_management_info);
        mAddressTitle.setText(mHeadString);

        mBackBtn = (ImageButton) findViewById(R.id.title_button);
        mBackBtn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        mBackBtn.setOnClickListener(new AddressBackClickListener(this));


        mEmptyView = (TextView) findViewById(R.id.data_empty);
        mEmptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        mEmptyView.setText(R.string.address_save_none);
        mEmptyView.setVisibility(View.GONE);

        mAddAddressBtn = (Button) findViewById(R.id.address_management_add);
        mAddAddressBtn.setTextColor(SkinManager.getColor(R.color.white));
        mAddAddressBtn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.issue_button_background));
        mAddAddressBtn.setFocusable(false);
        mAddAddressBtn.setOnClickListener(new AddAddressClickListener(this));
        
        mAddressListView = (ListView) findViewById(R.id.address_list);
        mAddressListView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.address_management_list_divider)));
        mAddressListView.setDividerHeight(1);
        mAddressListView.setFocusable(false);
        mAddressListView.setVerticalScrollBarEnabled(false);
        mAddressListView.setOnItemClickListener(new AddressItemClickListener(this));

        registerForContextMenu(mAddressListView);
    
    }
    
    /** 根据地址列表是否为空切换列表和空提示的显示 */
    final void updateEmptyState() {

        // A null list counts as empty, which is the state after onDestroy or before any response.
        if (mAddresslist == null || mAddresslist.isEmpty()) {
            mAddressListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mAddressListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the current values into the activity's own intent and sets RESULT_OK; the address ID
     * is "-2" when the last response had no addresses.
     */
    private void saveResult() {
        Intent intent = getIntent();
        intent.putExtra("type", type);
        intent.putExtra("contentId", contentId);
        intent.putExtra("cpId", cpId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("addressId", mAddressId);
        setResult(RESULT_OK, intent);
    }
    
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissSafely();
        }
        // Logs the empty view's visibility as its integer constant.
        Logger.info("tag", "mEmptyView = " + mEmptyView.getVisibility());
    }
    
    /**
     * Sends one request on every call; there is no guard, so each onResume sends another.
     */
    public void requestAddressList()
    {
        Bundle bundle = new Bundle();
        UserAddressListPresenter presenter = new UserAddressListPresenter(this, handler);
        bundle.putString("cpId", cpId);
        presenter.sendRequestWithParams(bundle);
    }
    
    /**
     * Item IDs 0, 1 and 2 match the items added in onCreateContextMenu. The menu position indexes
     * mAddresslist directly, so the list must be in the same order as the adapter rows. The local
     * mAddressId shadows the field, so the returned address ID is not changed here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;
        AdapterView.AdapterContextMenuInfo menuinfo = null;
        try {
            menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return result;
        }
        String mAddressId = ((ChapterDetail) this.mAddresslist
                .get(menuinfo.position)).getCover();

        Intent intent;
        Bundle bundle = null;
        SetDefaultUserAddressPresenter presenter2 = null;

        switch (item.getItemId()) {
        case 0:
            // 设为默认地址
            if (NetworkStateManager.getInstance(this).isConnected()) {
                loadingDialog.showSafely();
                bundle = new Bundle();
                presenter2 = new SetDefaultUserAddressPresenter(this, handler);
                bundle.putString("addressId", mAddressId);
                presenter2.sendRequestWithParams(bundle);
            }

            result = true;
            break;
        case 1:
            // 编辑地址
            if (NetworkStateManager.getInstance(this).isConnected()) {
                intent = new Intent(this, RecipientInfo.class);
                intent.putExtra("flag", "update");
                intent.putExtra("addressId", mAddressId);
                intent.putExtra("cpId", cpId);
                this.startActivity(intent);
            } else {
                Toast.makeText(this, R.string.network_error_hint,
                        Toast.LENGTH_SHORT).show();
            }
            result = true;
            break;
        case 2:
            // 删除地址
            confirmDelete(mAddressId);
            result = true;
            break;
        default:
            result = true;
            break;
        }
        return result;
    }
    
    /**
     * The window feature is requested before super.onCreate and setContentView. finish does not
     * return from this method, so the layout and views are still built when the network is down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(mAddressManagementInstance != null && mAddressManagementInstance != this){
            mAddressManagementInstance.finish();
            mAddressManagementInstance =null;
        }
        mAddressManagementInstance = this;
        if(!NetworkStateManager.getInstance(this).isConnected())
        {
            finish();
        }
        
        state = 1;
        setContentView(R.layout.address_management);
        readIntentExtras();

        initViews();
  
        loadingDialog.showSafely();

    }

    /**
     * The header shows the long-pressed entry's title; the three items use IDs 0 to 2 in group 0,
     * all with order 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        ChapterDetail chapter = null;
        AdapterView.AdapterContextMenuInfo info = null;

        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }
        chapter = (ChapterDetail) this.mAddresslist.get(info.position);
        menu.setHeaderIcon(R.drawable.setting_title);

        menu.setHeaderTitle(chapter.getTitle());               
        
        // 列表菜单
        menu.add(0, 0, 0, R.string.context_menu_address_default);
        menu.add(0, 1, 0, R.string.context_menu_address_update);
        menu.add(0, 2, 0, R.string.context_menu_address_delete);
    }
   

    @Override
    public void onDestroy() {

        super.onDestroy();
        state = 0;
        if (mAddressManagementInstance == this) {
            mAddressManagementInstance = null;
        }

        // The list is cleared and set to null only when it is non-empty; an empty list is left in
        // place.
        if (mAddresslist != null) {
            if (!mAddresslist.isEmpty()) {
                mAddresslist.clear();
                mAddresslist = null;
            }
        }
        
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
            loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;

        // Every BACK event saves the result, so the returned address ID is whatever the field
        // holds when the key is pressed; the event is consumed either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            saveResult();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Finishes only when the matching down reached this activity; the result was already
            // set in onKeyDown.
            if (backPressed) {
                backPressed = false;
                finish();
            }
        } else {
            bRet = super.onKeyUp(keyCode, event);
        }

        return bRet;
    }
    
    /**
     * Shows the loading dialog and fetches the list again each time the screen returns to the
     * front, for example after the edit screen started from the context menu closes.
     */
    @Override
    protected void onResume() {
        // 发请求
        super.onResume();
        loadingDialog.showSafely();
        requestAddressList();
    }
    
}
