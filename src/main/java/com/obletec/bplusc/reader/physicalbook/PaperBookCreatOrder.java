/*
 * Screen for reviewing and submitting an order for a physical book. It reads order parameters from
 * the launching Intent, then sends a create-order request through a CreateOrderPresenter that is
 * given resultHandler. bindOrderDetail fills the recipient, fee, card-list and receipt views from
 * a parsed XML response. Every request bundle comes from buildOrderBundle, using fields shared by
 * onCreate, resubmitOrder, submitOrderRequest and onActivityResult. The static activeInstance lets
 * only one such screen stay open, and the static requestTypes list records the request types sent.
 * commitOrder reads the receipt inputs and, depending on the response's commit type, either asks
 * for confirmation or hands over to PaperBookConfirmOrder.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.CreateOrderPresenter;
import com.obletec.bplusc.presenter.order.ChapterDetail;
import com.obletec.bplusc.presenter.order.CpOrderInfo;
import com.obletec.bplusc.presenter.order.ReceiverInfo;
import com.obletec.bplusc.presenter.parser.CreateOrderParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 创建实体订单界面
 */
public class PaperBookCreatOrder extends CMActivity {
    /**
     * 创建订单界面实例
     */
    static PaperBookCreatOrder activeInstance = null;
    /**
     * 请求入队列顺序
     */
    static LinkedList requestTypes = new LinkedList();
    /**
     * 弹出框
     */
	ModelessDialogHolder titleBarView;
    
    /**
     * 显示对话框
     */
    private Dialog loadingDialog;
    /**
     * "收货人"区域
     */
    private TextView nameView;
    /**
     * "收货地址"标签
     */
    private TextView addressLabelView;
    /**
     * "收货地址"内容区域
     */
    private TextView addressView;
    /**
     * "收货电话"区域
     */
    private TextView phoneView;
    /**
     * "邮政编码"区域
     */
    private TextView zipCodeView;
    /**
     * "收货方式"区域
     */
    private TextView receiverTypeView;
    /**
     * "内容提供商"区域
     */
    private TextView cpNameView;
    /**
     * 合计区域
     */
    private TextView totalFeeView;
    /**
     * 运费区域
     */
    private TextView deliverFeeView;
    /**
     * "发票报销单位"复选区域
     */
    private CheckBox receiptCheckBox;
    /**
     * 填写发票名称区域
     */
    EditText receiptNameEdit;
    /**
     * "提交订单"按钮
     */
    private Button commitButton;

    /**
     * "返回"按钮注册
     */
    private boolean backPressed = false;

    /**
     * 等待对话框
     */
    private Dialog waitDialog = null;
    /**
     * 订单类型
     */
    String orderType = null;
    /**
     * 默认收货人标记
     */
    private String defaultUserFlag = "false";
    /**
     * 内容ID
     */
    String contentId = null;
    /**
     * CPID
     */
    String cpId = null;
    /**
     * 订单ID
     */
    private String orderId = null;
    /**
     * 确认后的订单ID
     */
    String confirmedOrderId = null;

    /**
     * 收货人
     */
    private String receiverName = null;
    /**
     * 收件人手机号
     */
    private String receiverPhone = null;
    /**
     * 收件人地址省ID
     */
    private String provinceId = null;
    /**
     * 收件人地址地市ID
     */
    private String cityId = null;
    /**
     * 收件人地址区域ID
     */
    private String areaId = null;
    /**
     * 收件人地址
     */
    private String receiverAddress = null;
    /**
     * 收件人邮政编码
     */
    private String zipCode = null;
    /**
     * 地址ID（图书领取地址ID）
     */
    String addressId = null;
    /**
     * 开发票名称
     */
    String receiptName = null;
    /**
     * 是否需要开发票("1"需要 ;"0"不需要)
     */
    String needReceipt = null;
    /**
     * 是否初始化复选框
     */
    String receiptChecked = null;

    /**
     * Reset to false by submitOrderRequest and resubmitOrder just before each of them sends a new
     * request.
     */
    boolean resultPending = false;
    /**
     * 请求状态
     */
    boolean requestInFlight = false;

    /**
     * 存活状态
     */
    private int alive = 0;

    /**
     * 创建订单信息
     */
    private CpOrderInfo orderInfo = null;

    /**
     * 选择收货人信息
     */
    private ReceiverInfo receiverInfo = null;

    /**
     * 卡片内容列表
     */
    private ArrayList addressList = null;

    /**
     * 修改默认收货人标记
     */
    private String modifyUserFlag = null;

    boolean needsRefresh = true;
    
    NumberPicker numberPicker = null;
    
    int pickerValue = 0;
    
    /**
     * Shows the parsed addressList rows through itemAdapter; bindOrderDetail fits its height to
     * its rows after setting the adapter.
     */
    private ListView itemListView;
    /**
     * Replaced with a new adapter each time bindOrderDetail parses a non-empty card list.
     */
    private CartItemAdapter itemAdapter;
    /**
     * Hidden by bindOrderDetail whenever the parsed card list is non-empty; otherwise it keeps its
     * layout visibility.
     */
    private LinearLayout cardListLayout;
    LinearLayout orderLayout;
    ScrollView scrollView;

    /**
     * 点击事件监听器
     */
    private View.OnClickListener moduserClickListener = new CreatOrderRecipientClickListener(this);

    /**
     * 回调句柄
     */
    Handler resultHandler = new CreatOrderHandler(this);

    /**
     * 组装请求参数
     */
    private Bundle buildOrderBundle(String type, String contentId, String contentCntDelta, String cpId,
                                    String orderId, String defaultUserFlag, String name, String phone,
                                    String addrId, String provinceId, String cityId, String areaId,
                                    String address, String zipCode) {
        // Every argument is stored under a fixed key, nulls included, so each request carries the
        // same fourteen keys. Callers differ mainly in type, contentCntDelta and which order ID
        // they pass. The address ID goes under "addrId", not the "addressId" key used for Intent
        // extras.
        Bundle bd = new Bundle();
        bd.putString("type", type);
        bd.putString("contentId", contentId);
        bd.putString("contentCntDelta", contentCntDelta);
        bd.putString("cpId", cpId);
        bd.putString("orderId", orderId);
        bd.putString("defaultUserFlag", defaultUserFlag);
        bd.putString("name", name);
        bd.putString("phone", phone);
        bd.putString("addrId", addrId);
        bd.putString("provinceId", provinceId);
        bd.putString("cityId", cityId);
        bd.putString("areaId", areaId);
        bd.putString("address", address);
        bd.putString("zipCode", zipCode);
        return bd;
    }


    /**
     * 绑定创建订单信息
     *
     * @param xmlDoc xmlDoc
     */
    void bindOrderDetail(XmlDocument xmlDoc) {
        //解析创建订单信息
        CreateOrderParser createOrderParser = new CreateOrderParser();
        //解析卡片列表
        addressList = createOrderParser.parseCardContents(xmlDoc);
        //解析创建订单信息
        orderInfo = createOrderParser.parseCreateOrder(xmlDoc);
        // Both the card list and the order info must parse. If either is null, only a
        // network-error toast appears and no view is filled, so the screen keeps the state
        // initViews gave it.
        if (addressList == null || orderInfo == null) {
            Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            // 收货人
            receiverInfo = createOrderParser.parseRecipientInfo(xmlDoc);
            // Without recipient info the name, address, phone and zip views stay as they are. Each
            // present field that is null or empty is shown as the same placeholder string.
            if (receiverInfo != null) {
                String name = receiverInfo.getName();
                if ((name == null) || "".equals(name)) {
                    name = getString(R.string.paperbookprice_user_errormessage);
                }
                String msg1 = getString(R.string.creat_order_name_msg);
                // Only the label goes through wrapGrayFont; the value is appended after the
                // closing tag, and the combined text is rendered by Html.fromHtml.
                nameView.setText(Html.fromHtml(wrapGrayFont(msg1) + name));
                
                // An empty detail address replaces the whole line with the placeholder. Otherwise,
                // missing province, city or area names count as empty text.
                String detailAddress = receiverInfo.getDetailAddress();
                if ((detailAddress == null) || "".equals(detailAddress)) {
                    detailAddress = getString(R.string.paperbookprice_user_errormessage);
                } else {
                    String province = receiverInfo.getProvinceName();
                    if (province == null) {
                        province = "";
                    }
                    String city = receiverInfo.getCityName();
                    if (city == null) {
                        city = "";
                    }
                    String area = receiverInfo.getAreaName();
                    if (area == null) {
                        area = "";
                    }
                    // The pieces are joined with no separator. For example, province "A", city
                    // "B", a null area and detail "D" give "ABD".
                    detailAddress = province + city + area + detailAddress;
                }
                String msg2 = getString(R.string.creat_order_address_msg);
                // Only the label is HTML-rendered here; the address text goes into its own view as
                // plain text.
                addressLabelView.setText(Html.fromHtml(wrapGrayFont(msg2)));
                addressView.setText(detailAddress);
                String phone = receiverInfo.getPhone();
                if ((phone == null) || "".equals(phone)) {
                    phone = getString(R.string.paperbookprice_user_errormessage);
                }
                String msg3 = getString(R.string.creat_order_phone_msg);
                phoneView.setText(Html.fromHtml(wrapGrayFont(msg3) + phone));
                String zipCode = receiverInfo.getZipCode();
                if ((zipCode == null) || "".equals(zipCode)) {
                    zipCode = getString(R.string.paperbookprice_user_errormessage);
                }
                String msg4 = getString(R.string.creat_order_zipCode_msg);
                zipCodeView.setText(Html.fromHtml(wrapGrayFont(msg4) + zipCode));
            }
            // 订单
            if (orderInfo != null) {
                // This server-issued ID, not the orderId from the Intent, is what commitOrder
                // checks and forwards and what submitOrderRequest sends.
                confirmedOrderId = orderInfo.getOrderId();
                //收货方式
                String receiverType = orderInfo.getReceiverType();
                if ((receiverType == null) || "".equals(receiverType)) {
                    receiverTypeView.setText(getString(R.string.paperbookprice_user_errormessage));
                } else {
                    receiverTypeView.setText(receiverType);
                }
                String cpName = orderInfo.getCpName();
                String totalText = "";
                if ((cpName != null) && !"".equals(cpName)) {
                    // The CP line is msg1, the name, msg2 and a full-width colon, all inside the
                    // font wrapper. Without a CP name, the view gets only an empty wrapper.
                    totalText = getString(R.string.creat_order_cpName_msg1) + cpName + getString(R.string.creat_order_cpName_msg2) + "：";
                }
                cpNameView.setText(Html.fromHtml(wrapGrayFont(totalText)));
                String totalFee = orderInfo.getTotalFee();
                String totalStr = "";
                // A missing total still shows the label followed directly by the unit. A present
                // total is passed through StringUtils.stripParentheses before the unit is
                // appended.
                if ((totalFee == null) || "".equals(totalFee)) {
                    totalStr = getString(R.string.creat_order_totalFee_msg) + getString(R.string.paperbookprice_units_price);
                } else {
                    totalStr = getString(R.string.creat_order_totalFee_msg) + StringUtils.stripParentheses(totalFee) + getString(R.string.paperbookprice_units_price);
                }
                totalFeeView.setText(totalStr);
                //卡片列表
                if (addressList.size() > 0) {
                    // 隐藏 listItem
                    cardListLayout.setVisibility(View.GONE);

                    // Both focus flags are cleared so list rows cannot hold focus; initViews and
                    // onResume give focus to receiptNameEdit instead.
                    itemListView.setFocusable(false);
                    itemListView.setFocusableInTouchMode(false);
                    // The activity is passed in two argument slots, and the list view itself is
                    // given to the adapter as well.
                    itemAdapter = new CartItemAdapter(this, this, addressList, itemListView);
                    itemListView.setAdapter(itemAdapter);
                    // This runs after setAdapter so the adapter's rows are available when the list
                    // height is fitted.
                    ListViewHeightUtil.fitHeightToContent(itemListView);
                    
                    // Commit type "0" or "1" selects the button label, and commitOrder branches on
                    // the same value. Any other type keeps the layout's label. The label is set
                    // only when the card list is non-empty.
                    if ("0".equals(orderInfo.getCommitType())) {
                        commitButton.setText(getString(R.string.creat_order_commit_button_text1));
                    } else if("1".equals(orderInfo.getCommitType())) {
                        commitButton.setText(getString(R.string.creat_order_commit_button_text2));
                    }
                }
                String deliverFee = orderInfo.getDeliverFee();
                String deliverStr = "";
                if ((deliverFee == null) || "".equals(deliverFee)) {
                    deliverStr = getString(R.string.creat_order_deliverFee_msg) + getString(R.string.paperbookprice_units_price);
                } else {
                    deliverStr = getString(R.string.creat_order_deliverFee_msg) + StringUtils.stripParentheses(deliverFee) + getString(R.string.paperbookprice_units_price);
                }
                deliverFeeView.setText(deliverStr);
                
                // 发票信息
                String needReceipt = orderInfo.getNeedReceipt();
                // For order types "3" and "4", the receipt state comes from the response, and the
                // checkbox is only ever turned on here. For every other type, the checkbox follows
                // receiptChecked: the exact string "true" checks it, and anything else, including
                // null, unchecks it.
                if ("3".equals(orderType) || "4".equals(orderType)) {
                    if ("1".equals(needReceipt)) {
                        receiptCheckBox.setChecked(true);
                    }
                    // This local shadows the receiptName field, so the field keeps whatever
                    // commitOrder last stored. An empty server value leaves the edit text
                    // unchanged.
                    String receiptName = orderInfo.getReceiptName();
                    if ((receiptName != null) && !"".equals(receiptName)) {
                        receiptNameEdit.setText(receiptName);
                    }
                } else {
                    if ("true".equals(receiptChecked)) {
                        receiptCheckBox.setChecked(true);
                    } else {
                        receiptCheckBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param createOrderMsg msg
     */
    void showLoadingDialog(String createOrderMsg) {
        // The dialog is stored so dismissLoadingDialog can close it. The empty-string prefix turns
        // a null message into the text "null".
        loadingDialog = ModelessDialogHolder.showDialog(this, "", ""+createOrderMsg, true, false, false);
    }

    /**
     * 以类型"3"发送订单请求
     *
     * @param channelId      作为contentCntDelta提交
     * @param confirmedOrder 作为contentId提交
     */
    final void submitOrderRequest(String channelId, String confirmedOrder) {
        // Does nothing while requestInFlight is set, so repeated calls cannot send a second
        // request. The flag is raised only after the request has been handed to the presenter.
        if (this.requestInFlight)
            return;
        this.resultPending = false;
        showWaitDialog(getString(R.string.alert_connect_netwrok));
        CreateOrderPresenter presenter = new CreateOrderPresenter(this, this.resultHandler);
        // Sends type "3" with confirmedOrder in the contentId slot and channelId in the
        // contentCntDelta slot. The orderId slot gets confirmedOrderId from bindOrderDetail, not
        // the Intent orderId.
        presenter.sendRequestWithParams(buildOrderBundle("3", confirmedOrder, channelId, cpId, confirmedOrderId, defaultUserFlag, receiverName, receiverPhone, addressId, provinceId, cityId, areaId, receiverAddress, zipCode));
        // Appends the type actually sent to the static requestTypes list shared by all instances.
        requestTypes.add("3");
        this.requestInFlight = true;
    }

    /**
     * 解析收货地址列表
     *
     * @param xmlDoc 响应文档
     * @return 地址列表
     */
    ArrayList parseAddressList(XmlDocument xmlDoc) {
        // Never returns null. The list is empty when xmlDoc is null or no recipient nodes match.
        ArrayList contentList = new ArrayList();
        if (xmlDoc != null) {
            try {
                ChapterDetail chapter = null;
                XmlElement e = null;
                // The dotted path reaches the recipient nodes under each CP address entry; all
                // recipients are collected into one flat list.
                ArrayList xmlElementList = xmlDoc.getNodes("Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo");
                if (xmlElementList != null && xmlElementList.size() > 0) {
                    for (int i = 0; i < xmlElementList.size(); i++) {
                        // ChapterDetail serves as a plain holder, with each address field stored
                        // in an unrelated setter as paired in the comments below. Code reading
                        // this list must use the same mapping; for example, the address ID sits in
                        // the cover slot.
                        chapter = new ChapterDetail();
                        e = (XmlElement) xmlElementList.get(i);
                        // 地址ID
                        chapter.setCover(((XmlElement) e.getChildren("addressId").get(0)).getText());
                        // 收货人
                        chapter.setTitle(((XmlElement) e.getChildren("name").get(0)).getText());
                        // 省ID
                        chapter.setIntro(((XmlElement) e.getChildren("provinceId").get(0)).getText());
                        // 省名称
                        chapter.setStatus(((XmlElement) e.getChildren("provinceName").get(0)).getText());
                        // 地市ID
                        chapter.setCategory(((XmlElement) e.getChildren("cityId").get(0)).getText());
                        // 地市名称
                        chapter.setPublisher(((XmlElement) e.getChildren("cityName").get(0)).getText());
                        // 区域ID
                        chapter.setIsbn(((XmlElement) e.getChildren("areaId").get(0)).getText());
                        // 区域名称
                        chapter.setPrice(((XmlElement) e.getChildren("areaName").get(0)).getText());
                        // 收货地址
                        chapter.setUpdateTime(((XmlElement) e.getChildren("address").get(0)).getText());
                        // 收货电话
                        chapter.setAuthor(((XmlElement) e.getChildren("phone").get(0)).getText());
                        // 收货人邮政编码
                        chapter.setTags(((XmlElement) e.getChildren("zipCode").get(0)).getText());

                        // A row is added only after all eleven child elements have been read. A
                        // missing child throws, which stops the loop.
                        contentList.add(chapter);
                    }
                }
            } catch (Exception exception) {
                // On any parsing failure the rows read so far are still returned, after a
                // network-error toast.
                exception.printStackTrace();
                Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            }
        }
        return contentList;
    }

    /**
     * 显示等待对话框
     *
     * @param createOrderMsg msg
     */
    private void showWaitDialog(String createOrderMsg) {
        // The dialog is kept in waitDialog so dismissWaitDialog can close it. It uses the same
        // flags as showLoadingDialog, and a null message also becomes "null".
        waitDialog = ModelessDialogHolder.showDialog(this, "", ""+createOrderMsg, true, false, false);
    }

    /**
     * 文字变灰
     *
     * @param msg msg
     */
    private String wrapGrayFont(String msg) {
        // Returns the text inside an HTML font tag with a fixed color, for Html.fromHtml. For
        // example, "Name:" becomes "<font color='…'>Name:</font>".
        return "<font color='#868686'>" + msg + "</font>";
    }

    /**
     * 再次创建订单
     */
    final void resubmitOrder() {
        // Same guard as submitOrderRequest: a call made while a request is in flight is ignored.
        if (this.requestInFlight) {
            return;
        }
        this.resultPending = false;
        showWaitDialog(getString(R.string.alert_connect_netwrok));
        CreateOrderPresenter presenter = new CreateOrderPresenter(this, this.resultHandler);
        // Repeats the opening request with the current orderType, the Intent orderId and a
        // contentCntDelta of "+1". It includes whatever recipient fields readIntentExtras or
        // onActivityResult last stored.
        presenter.sendRequestWithParams(buildOrderBundle(orderType, contentId, "+1", cpId, orderId, defaultUserFlag, receiverName, receiverPhone, addressId, provinceId, cityId, areaId, receiverAddress, zipCode));
        requestTypes.add(orderType);
        this.requestInFlight = true;
    }

    /**
     * Finishes the activity when a required extra is missing or empty. Type "1" needs contentId
     * and cpId, type "2" needs cpId and type "3" needs orderId; other types are not checked.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        orderType = intent.getStringExtra("type");

        contentId = intent.getStringExtra("contentId");
        cpId = intent.getStringExtra("cpId");
        orderId = intent.getStringExtra("orderId");
        addressId = intent.getStringExtra("addressId");

        defaultUserFlag = intent.getStringExtra("defaultUserFlag");
        modifyUserFlag = intent.getStringExtra("moduserflag");
        // A moduserflag of "true" forces defaultUserFlag to "false", which makes the recipient
        // extras below be read.
        if ("true".equals(modifyUserFlag)) {
            defaultUserFlag = "false";
        }
        // Each early return only leaves this method; finish() schedules the close, but onCreate
        // still runs initViews and sends its request.
        if ("1".equals(orderType)) {
            if ((contentId == null) || "".equals(contentId)) {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_contentId), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            if ((cpId == null) || "".equals(cpId)) {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_cpId), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
        } else if ("2".equals(orderType)) {
            if ((cpId == null) || "".equals(cpId)) {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_cpId), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
        } else if ("3".equals(orderType)) {
            if ((orderId == null) || "".equals(orderId)) {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_orderId), Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
        }
        // Recipient details come from the Intent only when defaultUserFlag is exactly "false". For
        // null or any other value they stay null and go into the request bundle as null.
        if ("false".equals(defaultUserFlag)) {
            receiverName = intent.getStringExtra("name");
            receiverPhone = intent.getStringExtra("phone");
            provinceId = intent.getStringExtra("provinceId");
            cityId = intent.getStringExtra("cityId");
            areaId = intent.getStringExtra("areaId");
            receiverAddress = intent.getStringExtra("address");
            zipCode = intent.getStringExtra("zipCode");
        }
    }

    /**
     * Looks up and skins every view the rest of the class writes to. It must run after
     * setContentView and before bindOrderDetail fills these views.
     */
    private void initViews() {
        LinearLayout titleBarLayout = ((LinearLayout) findViewById(R.id.secondary_title_layout));
        titleBarLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        TextView comm_button = (TextView) findViewById(R.id.creat_order_comm);
        comm_button.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));
        comm_button.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // Creates the holder that onCreate shows right after this method returns;
        // CreatOrderCancelListener handles its cancel callback.
        titleBarView = new ModelessDialogHolder(this, false);
        titleBarView.refresh();
        titleBarView.setCancelCallback(new CreatOrderCancelListener(this));
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
        mTitleTextView.setText(getResources().getString(R.string.creat_order_gallery_title_messsage));
        mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));

        // "订购信息"区
        orderLayout = ((LinearLayout) findViewById(R.id.creat_order_layout));
        orderLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        // The order area starts invisible; nothing in these methods makes it visible again.
        orderLayout.setVisibility(View.INVISIBLE);
        scrollView = (ScrollView) findViewById(R.id.creat_order_scorl);
        // 收货人
        nameView = (TextView) findViewById(R.id.creat_order_name);
        nameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // "收货地址"标签
        addressLabelView = (TextView) findViewById(R.id.creat_order_address_pre);
        addressLabelView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // "收货地址"内容
        addressView = (TextView) findViewById(R.id.creat_order_address);
        addressView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // 收货电话
        phoneView = (TextView) findViewById(R.id.creat_order_phone);
        phoneView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // 邮政编码
        zipCodeView = (TextView) findViewById(R.id.creat_order_zipCode);
        zipCodeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        // "收货方式"标题栏
        TextView receiverTypeTitle = (TextView) findViewById(R.id.creat_order_receivertype_title);
        receiverTypeTitle.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        receiverTypeTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));
        // "卡片列表"标题栏
        TextView cardContentTitle = (TextView) findViewById(R.id.creat_order_cardcontent_title);
        cardContentTitle.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        cardContentTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));
        // "收货人"修改按钮
        final TextView moduserButton = (TextView) findViewById(R.id.creat_order_moduser_button);
        moduserButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        moduserButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        moduserButton.setFocusable(false);
        moduserButton.setOnClickListener(this.moduserClickListener);

        // "收货方式"
        receiverTypeView = (TextView) findViewById(R.id.creat_order_receiverType);
        receiverTypeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        // "内容提供商"区域
        cpNameView = (TextView) findViewById(R.id.creat_order_cpName);
        cpNameView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));

        // "合计"区域
        totalFeeView = (TextView) findViewById(R.id.creat_order_totalFee);
        totalFeeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        // "运费"
        deliverFeeView = (TextView) findViewById(R.id.creat_order_deliverFee);
        deliverFeeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        cardListLayout = ((LinearLayout) findViewById(R.id.creat_order_cardcontentlist_layout));

        // "填写发票"编辑区域
        receiptNameEdit = (EditText) findViewById(R.id.receiptName_EditText);
        // Focus is requested here and again in onResume. The field starts disabled, and enabling
        // it is left to the listeners attached below.
        receiptNameEdit.requestFocus();
        receiptNameEdit.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        receiptNameEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));

        // "发票报销单位"复选区域
        receiptCheckBox = (CheckBox) findViewById(R.id.isNeedReceipt_checkbox);
        receiptCheckBox.setButtonDrawable(SkinManager.getDrawable(R.drawable.checkbox_selector_create_order));
        // "填写发票"内容不可编辑
        receiptNameEdit.setEnabled(false);
        // "发票报销单位"复选状态变化监听
        receiptCheckBox.setOnCheckedChangeListener(new CreatOrderRemarkCheckedListener(this));
        // "发票报销单位"编辑框点击监听
        receiptNameEdit.setOnClickListener(new CreatOrderRemarkFocusListener(this));
        // "发票报销单位"编辑框按键监听
        receiptNameEdit.setOnKeyListener(new CreatOrderRemarkKeyListener(this));
        // "提交订单"按钮
        commitButton = (Button) findViewById(R.id.creat_order_commit_button);
        commitButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        commitButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        // The commit button's click is handled by CreatOrderSubmitListener, which holds this
        // activity.
        commitButton.setOnClickListener(new CreatOrderSubmitListener(this));

        TextView need_receipt = (TextView) findViewById(R.id.need_receipt);
        need_receipt.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        TextView receiptname_text = (TextView) findViewById(R.id.receiptName_Text);
        receiptname_text.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        itemListView = (ListView) findViewById(R.id.shoppingcart_content_item_listview);
        // The divider and the cache color hint both use the page background color, so the list
        // matches the page while scrolling.
        itemListView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.Page_Background)));
        itemListView.setCacheColorHint(SkinManager.getColor(R.color.Page_Background));
    }

    /**
     * 提交订单
     */
    final void commitOrder() {
        // Nothing is committed until bindOrderDetail has parsed an orderInfo; before that, only a
        // failure toast is shown.
        if (orderInfo != null) {
            //获取"发票报销单位"
            receiptName = receiptNameEdit.getText().toString().trim();
            // The trimmed name is read even when the checkbox is unchecked. An empty name becomes
            // the default receipt name. A longer name is cut to its first 20 characters, so a
            // 25-character entry keeps characters 0–19.
            if ((receiptName == null) || "".equals(receiptName)) {
                receiptName = getString(R.string.receiptname_default_value);
            } else {
                if (receiptName.length() > 20) {
                    receiptName = receiptName.substring(0, 20);
                }
            }
            // needReceipt is always "1" or "0" after this step, so the later null check on it
            // cannot fail.
            if (receiptCheckBox.isChecked()) {
                needReceipt = "1";
            } else {
                needReceipt = "0";
            }
            // Commit type "0" opens a confirmation dialog, but only when confirmedOrderId and
            // orderType are present. Type "1" skips the dialog and hands the order to
            // PaperBookConfirmOrder. Any other type shows a failure toast.
            if ("0".equals(orderInfo.getCommitType())) {
                if ((confirmedOrderId != null) && (orderType != null) && (needReceipt != null)) {
                    showConfirmDialog();
                } else {
                    Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
                }
            } else if ("1".equals(orderInfo.getCommitType())) {
                // The confirm screen receives the server-issued confirmedOrderId together with the
                // receipt choice and name read above.
                Intent intent = new Intent(this, PaperBookConfirmOrder.class);
                intent.putExtra("type", orderType);
                intent.putExtra("orderId", confirmedOrderId);
                intent.putExtra("isNeedReceipt", needReceipt);
                intent.putExtra("receiptName", receiptName);
                // channelId is filled with the device ID from HttpUtils, and needAfirm is always
                // "1" on this path.
                intent.putExtra("channelId", HttpUtils.getDeviceId());
                intent.putExtra("needAfirm","1");
                this.startActivity(intent);
                // This screen finishes after starting the confirm screen, so it is not left
                // beneath it.
                this.finish();
            } else {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
        	Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭Popup
     */
    final void dismissPopup() {
        // Checks isShowing first, so a holder that is hidden or already dismissed is left alone.
        if (titleBarView != null && titleBarView.isShowing()) {
            titleBarView.dismissSafely();
        }
    }

    /**
     * 关闭对话框
     */
    final void dismissLoadingDialog() {
        // Clears the reference after dismissing, so a second call does nothing.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * 显示对话框
     */
    private void showConfirmDialog() {
        // Each button listener holds both this activity and the dialog; what happens on confirm or
        // dismiss is decided by those listener classes.
        ReaderAlertDialog messageDialog = new ReaderAlertDialog(this, 0, 2);
        messageDialog.setTitleText(R.string.check_user_auth_message_title_20068)
                .setMessageText(R.string.postrequest_commit_order_messsage)
                .setPositiveButton(R.string.postrequest_commit_order_positivebutton, new CreatOrderDialogConfirmListener(this, messageDialog))
                .setNegativeButton(R.string.postrequest_commit_order_negativebutton, new CreatOrderDialogDismissListener(this, messageDialog));
        // The dialog is cancelable, so it can close without either button listener being run by
        // this code.
        messageDialog.setCancelable(true);
        messageDialog.show();
    }

    /**
     * 离开等待对话框
     */
    final void dismissWaitDialog() {
        // Clears the reference after dismissing, so a repeated call is harmless.
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }
    }

    /**
     * 页面返回结果时调用此方法
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with non-null extras does anything. The returned order and recipient
        // fields replace the current ones, and a type "4" request is sent with them. Unlike the
        // other senders, this path neither checks nor sets requestInFlight and adds nothing to
        // requestTypes.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The wait dialog opened here stays in waitDialog until dismissWaitDialog is
                // called.
                showWaitDialog(getString(R.string.alert_connect_netwrok));
                // 订单类型
                orderType = extras.getString("type");
                contentId = extras.getString("contentId");
                cpId = extras.getString("cpId");
                orderId = extras.getString("orderId");
                // 收货人地址ID
                addressId = extras.getString("addressId");
                defaultUserFlag = extras.getString("defaultUserFlag");
                // 收货人
                receiverName = extras.getString("name");
                // 手机号
                receiverPhone = extras.getString("phone");
                // 省ID
                provinceId = extras.getString("provinceId");
                // 地市ID
                cityId = extras.getString("cityId");
                // 区域ID
                areaId = extras.getString("areaId");
                // 收货地址
                receiverAddress = extras.getString("address");
                // 邮政编码
                zipCode = extras.getString("zipCode");
                
                CreateOrderPresenter createOrderPresenter = new CreateOrderPresenter(this, this.resultHandler);
                // Sends type "4" with contentCntDelta "+1", as onCreate does when the recipient
                // was changed. The recipient values come from the returned extras rather than the
                // Intent.
                createOrderPresenter.sendRequestWithParams(buildOrderBundle("4", contentId, "+1", cpId, orderId, defaultUserFlag, receiverName, receiverPhone, addressId, provinceId, cityId, areaId, receiverAddress, zipCode));
            }
        }
        // The superclass receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 当页面创建时调用
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setContentView must run before initViews' lookups, readIntentExtras
        // before the request so the bundle sees the Intent values, and initViews before showSafely
        // because initViews creates titleBarView.
        super.onCreate(savedInstanceState);
        // Requests a window without the title bar; it must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.paper_book_creat_order);
        ReaderPreferences.load2(this);
        // Finishes any earlier instance so only one create-order screen stays open, since
        // activeInstance is static and shared.
        if (activeInstance != null && activeInstance != this) {
            activeInstance.finish();
            activeInstance = null;
        }
        activeInstance = this;
        // Without a connection, finish() is called, but the rest of onCreate still runs and sends
        // the request.
        if (!NetworkStateManager.getInstance(this).isConnected()) {
            this.finish();
        }
        // Set to 1 here and back to 0 in onDestroy.
        this.alive = 1;
        
    	this.readIntentExtras();
        this.initViews();
        this.titleBarView.showSafely();
        // When the recipient was changed (moduserflag "true"), the request goes out as type "4"
        // whatever orderType is. Otherwise orderType itself is sent.
        if ("true".equals(modifyUserFlag)) {
            CreateOrderPresenter createOrderPresenter = new CreateOrderPresenter(this, this.resultHandler);
            createOrderPresenter.sendRequestWithParams(buildOrderBundle("4", contentId, "+1", cpId, orderId, defaultUserFlag, receiverName, receiverPhone, addressId, provinceId, cityId, areaId, receiverAddress, zipCode));
        } else {
            CreateOrderPresenter createOrderPresenter = new CreateOrderPresenter(this, this.resultHandler);
            createOrderPresenter.sendRequestWithParams(buildOrderBundle(orderType, contentId, "+1", cpId, orderId, defaultUserFlag, receiverName, receiverPhone, addressId, provinceId, cityId, areaId, receiverAddress, zipCode));
        }
        // Records orderType, even when the request actually sent was type "4".
        requestTypes.add(orderType);
    }

    /**
     * 当onDestroy调用时，页面销毁
     */
    @Override
    public void onDestroy() {
        // Teardown dismisses the holder, empties the shared requestTypes list, resets alive to 0
        // and drops the references to views and parsed data.
        super.onDestroy();
        if (this.titleBarView != null) {
            if (this.titleBarView.isShowing())
                this.titleBarView.dismissSafely();
            this.titleBarView = null;
        }
        // requestTypes is static, so clearing it also clears entries recorded by any other
        // instance.
        if (this.requestTypes != null) {
            requestTypes.clear();
        }
        // Marks the screen as no longer alive; the references cleared below are the views and
        // parsed data bound in bindOrderDetail.
        this.alive = 0;
        /**
         * "订购信息"区
         */
        this.orderLayout = null;
        /**
         * "卡片内容列表"区
         */
        this.cardListLayout = null;
        /**
         * 滚动区域
         */
        this.scrollView = null;
        /**
         * "收货人"区域
         */
        this.nameView = null;
        /**
         * "收货地址"标签
         */
        this.addressLabelView = null;
        /**
         * "收货地址"内容区域
         */
        this.addressView = null;
        /**
         * "收货电话"区域
         */
        this.phoneView = null;
        /**
         * "邮政编码"区域
         */
        this.zipCodeView = null;
        /**
         * "收货方式"区域
         */
        this.receiverTypeView = null;
        /**
         * "内容提供商"区域
         */
        this.cpNameView = null;
        /**
         * 合计区域
         */
        this.totalFeeView = null;
        /**
         * 运费区域
         */
        this.deliverFeeView = null;
        /**
         * "发票报销单位"复选区域
         */
        this.receiptCheckBox = null;
        /**
         * 填写发票名称区域
         */
        this.receiptNameEdit = null;
        /**
         * "提交订单"按钮
         */
        this.commitButton = null;
        /**
         * 创建订单信息
         */
        this.orderInfo = null;
        /**
         * 选择收货人信息
         */
        this.receiverInfo = null;
        /**
         * 卡片内容列表
         */
        this.addressList = null;
    }

    /**
     * 按键事件
     *
     * @param keyCode keyCode
     * @param event   event
     * @return 是否已处理
     */
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and finishes this activity. On a down event it also finishes any
        // open RecipientInfo and AddressManagement screens and marks backPressed. Menu is
        // swallowed, and every other key goes to the superclass.
        boolean result = true;

        // Whether the event is a down action is read from the event rather than assumed from the
        // callback.
        boolean down = (event.getAction() == KeyEvent.ACTION_DOWN);
        int key = event.getKeyCode();
        if (key == KeyEvent.KEYCODE_BACK) {
            if (down) {
                // Each screen is finished only when its static getInstance() returns an object; a
                // null result is skipped.
                if (RecipientInfo.getInstance() != null) {
                    RecipientInfo.getInstance().finish();
                }
                if (AddressManagement.getInstance() != null) {
                    AddressManagement.getInstance().finish();
                }
                // onKeyUp reads this flag to finish again on the matching Back release.
                this.backPressed = true;
            }
            // Reached for every Back event, not only down events.
            this.finish();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 菜单键不做处理
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 按键松开事件
     *
     * @param keyCode keyCode
     * @param event   event
     * @return 是否已处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back release events are always consumed. finish() is called again only when a Back press
        // set backPressed, and the flag is cleared so a later release does nothing extra.
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Pairs with onKeyDown: only a release that follows a recorded press triggers this
            // finish.
            if (this.backPressed) {
                this.backPressed = false;
                this.finish();
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * 当onResume调用时，页面唤醒
     */
    @Override
    protected void onResume() {
        // Returns focus to the receipt name field each time the screen resumes; the null check
        // guards the reference that onDestroy clears.
        super.onResume();
        if (this.receiptNameEdit != null) {
        	this.receiptNameEdit.requestFocus();
        }
    }
}
