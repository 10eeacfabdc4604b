package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Ordering a paper book: create and confirm, paying answers unpaid; a paid order's detail, logistics and list. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private AppHost host;

    @Before
    public void setUp() {
        PortalServer.start();
        PortalServer.reset();
        host = new AppHost();
        host.launch();
        host.run(4000);
        // the app signs in at start; what the tests seed goes to the account it signed in as
        host.until(() -> PortalServer.lastReceived("authenticate4") != null);
    }

    /** The texts an activity shows, whether or not another screen covers it. */
    private static String texts(android.view.View v) {
        StringBuilder out = new StringBuilder(v instanceof android.widget.TextView
                ? ((android.widget.TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** A consignee of the guest, stored as RecipientInfo stores it. */
    private static void addAddress() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(PortalServer.baseUrl() + "/")
                .openConnection();
        c.setRequestProperty("Action", "addUserAddress");
        c.setDoOutput(true);
        c.getOutputStream().write(("<Request><AddUserAddressReq><cpId>cp1</cpId><RecepterInfo><name>Li Lei</name>"
                + "<phone>13900000000</phone><provinceId>11</provinceId><cityId>1101</cityId><areaId>110101</areaId>"
                + "<address>1 River Road</address><zipCode>100000</zipCode></RecepterInfo></AddUserAddressReq></Request>")
                .getBytes("UTF-8"));
        c.getResponseCode();
    }

    private Activity createAndConfirmOrder() throws Exception {
        addAddress();
        Activity create = host.open(new Intent(host.app, PaperBookCreatOrder.class).putExtra("type", "1")
                .putExtra("contentId", "9001").putExtra("cpId", "cp1").putExtra("addressId", "A1")
                .putExtra("defaultUserFlag", "true"));
        for (int i = 0; i < 30 && !host.screen().contains("The River Town (paper)"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("Li Lei"));
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));
        // fees in yuan and the delivery as the portal gives them; an invoice title of at most 20 characters
        assertTrue(host.text("creat_order_totalFee"), host.text("creat_order_totalFee").contains("32.20"));
        assertTrue(host.text("creat_order_deliverFee"), host.text("creat_order_deliverFee").contains("5.00"));
        assertEquals("Any day, by courier", host.text("creat_order_receiverType"));
        ((android.widget.CheckBox) create.findViewById(R.id.isNeedReceipt_checkbox)).setChecked(true);
        ((EditText) create.findViewById(R.id.receiptName_EditText)).setText("River Trading Company of the East Ltd");
        create.findViewById(R.id.creat_order_commit_button).performClick();
        for (int i = 0; i < 30 && !"River Trading Compan".equals(host.text("confirm_order_receiptName")); i++) {
            host.run(300);
        }
        assertEquals(PaperBookConfirmOrder.class, host.top().getClass());
        assertEquals("1", PortalServer.lastReceived("confirmOrder").param("isNeedReceipt"));
        assertEquals("River Trading Compan", host.text("confirm_order_receiptName"));
        return host.top();
    }

    /** Commit on the confirm screen, then yes in its dialog. */
    private void commit(Activity confirm) {
        confirm.findViewById(R.id.confirm_order_commit_button).performClick();
        ((com.obletec.bplusc.reader.ui.ReaderAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(1).performClick();
        for (int i = 0; i < 30 && !confirm.isFinishing(); i++) {
            host.run(300);
        }
        host.run(2000);
    }

    @Test
    public void orderIsCreatedAndConfirmedButPayingAnswersUnpaid() throws Exception {
        Activity confirm = createAndConfirmOrder();
        commit(confirm);
        assertNotNull(PortalServer.lastReceived("commitOrder"));
        // the portal's refusal is told and the confirm screen closes; no order detail opens
        assertEquals(com.obletec.bplusc.util.AppHelper.getErrorMessage("2053"), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertTrue(host.top() == null || host.top().getClass() != OrderInfo.class);
    }

    @Test
    public void paidOrderShowsItsDetailAndLogistics() throws Exception {
        PortalServer.markPaid("guest-" + PortalServer.lastReceived("authenticate4").param("channel"));
        commit(createAndConfirmOrder());
        for (int i = 0; i < 30 && (OrderInfo.activeInstance == null
                || !texts(OrderInfo.activeInstance.getWindow().getDecorView()).contains("Li Lei")); i++) {
            host.run(300);
        }
        String order = texts(OrderInfo.activeInstance.getWindow().getDecorView());
        assertTrue(order, order.contains("CPO2"));
        assertTrue(order, order.contains("Li Lei"));
        // a loaded order shows no error view
        android.view.View error = OrderInfo.activeInstance.findViewById(R.id.loading_data_cancel_view_layout);
        assertTrue(error == null || !error.isShown());
        OrderInfo.activeInstance.findViewById(R.id.logistics_button).performClick();
        for (int i = 0; i < 30 && (LogisticsInfo.activeInstance == null
                || !texts(LogisticsInfo.activeInstance.getWindow().getDecorView()).contains("Shipped")); i++) {
            host.run(300);
        }
        String logistics = texts(LogisticsInfo.activeInstance.getWindow().getDecorView());
        assertTrue(logistics, logistics.contains("Shipped"));
        error = LogisticsInfo.activeInstance.findViewById(R.id.loading_data_cancel_view_layout);
        assertTrue(error == null || !error.isShown());

        String orderId = OrderInfo.activeInstance.getIntent().getStringExtra("ORDER_ORDER_ID_TAG");
        Activity more = host.open(new Intent(host.app, OrderMore.class).putExtra("orderType", "1"));
        for (int i = 0; i < 30 && !host.screen().contains("The River Town (paper)"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));
        java.util.ArrayList<android.view.View> row = new java.util.ArrayList<>();
        more.getWindow().getDecorView().findViewsWithText(row, "The River Town (paper)", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View item = row.get(0);
        while (!(item.getParent() instanceof android.widget.ListView)) {
            item = (android.view.View) item.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        Intent detail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(OrderInfo.class.getName(), detail.getComponent().getClassName());
        assertNotNull(orderId);
        assertEquals(orderId, detail.getStringExtra("ORDER_ORDER_ID_TAG"));
    }

    @Test
    public void myOrdersTabListsTheSignedInUsersOrderAndARowOpensItsDetail() throws Exception {
        host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.layout.WLanLogin"));
        ((EditText) host.view("wlan_login_account")).setText("13900000001");
        ((EditText) host.view("wlan_login_password")).setText("secret1");
        host.tap("wlan_login_button");
        for (int i = 0; i < 30 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");
        PortalServer.markPaid("13900000001");
        commit(createAndConfirmOrder());

        Activity screen = host.open(new Intent().setClassName(host.app,
                "com.obletec.bplusc.reader.ui.mainscreen.MainScreen").putExtra("CHANNEL_TAG_KEY", "47"));
        host.run(4000);
        screen.findViewById(R.id.channel_navigation_item_physical_layout).performClick();
        host.run(4000);
        ((android.view.ViewGroup) screen.findViewById(R.id.bottom_navigation_view)).getChildAt(3)
                .findViewById(R.id.bottom_navigation_item_imageview).performClick();
        host.run(4000);
        java.util.ArrayList<android.view.View> tab = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(tab, screen.getString(R.string.tab_name_myorder),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) tab.get(0).getParent()).performClick();
        for (int i = 0; i < 30 && !host.screen().contains("CPO2"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));
        assertTrue(host.screen(), host.screen().contains("CPO2"));

        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.bookstore_order_trading_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int i = 0; i < 30 && !(host.top() instanceof OrderInfo); i++) {
            host.run(300);
        }
        assertEquals(OrderInfo.class, host.top().getClass());
        assertEquals("O2", host.top().getIntent().getStringExtra("ORDER_ORDER_ID_TAG"));
    }
}
