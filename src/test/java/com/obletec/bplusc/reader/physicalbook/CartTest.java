package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** One provider's cart of a guest: kept locally, priced by the portal; an item is removed; a count changes and settling goes on to the order. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Test
    public void guestCartShowsItsItemAndRemovesIt() {
        AppHost host = new AppHost();
        ShoppingCartDetail cart = openCartOfTwo(host);
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));
        assertEquals(2, ((android.widget.ListView) cart.findViewById(R.id.shoppingcart_content_item_listview)).getCount());
        assertNotNull(PortalServer.lastReceived("getBookCart4Guest"));

        cart.findViewById(R.id.shoppingcart_content_listview_item_button_remove).performClick();
        ((ReaderAlertDialog) ShadowDialog.getLatestDialog()).getButton(1).performClick();
        for (int i = 0; i < 20 && host.screen().contains("The River Town (paper)"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("Garden Year") && !host.screen().contains("The River Town (paper)"));
        assertEquals(1, CartItem.getCartItems().size());

        // menu, "clear", yes: the guest's cart is emptied and the page closes
        cart.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        host.run(300);
        cart.menuView.findViewWithTag(7).performClick();
        ((ReaderAlertDialog) ShadowDialog.getLatestDialog()).getButton(1).performClick();
        host.run(500);
        assertTrue(CartItem.getCartItems().isEmpty());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void guestRaisesACountThenSettlesSignedInAndGoesOnToTheOrder() {
        PortalServer.start();
        PortalServer.reset();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        new CartItem("9001").updateInCart();
        Activity cart = host.open(new Intent(host.app, ShoppingCartDetail.class).putExtra("cpId", "cp1"));
        for (int i = 0; i < 30 && cart.findViewById(R.id.shoppingcart_content_listview_item_numberpicker) == null; i++) {
            host.run(300);
        }
        ((ViewGroup) cart.findViewById(R.id.shoppingcart_content_listview_item_numberpicker)).getChildAt(2).performClick();
        for (int i = 0; i < 30 && !String.valueOf(host.text("shoppingcart_content_totalprice")).contains("54.40"); i++) {
            host.run(300);
        }
        assertTrue(host.text("shoppingcart_content_totalprice"), host.text("shoppingcart_content_totalprice").contains("54.40"));

        host.tapShown("shoppingcart_content_settle_button");
        for (int i = 0; i < 30 && host.view("wlan_login_account") == null; i++) {
            host.run(300);
        }
        ((EditText) host.view("wlan_login_account")).setText("13900000002");
        ((EditText) host.view("wlan_login_password")).setText("secret1");
        host.tap("wlan_login_button");
        for (int i = 0; i < 30 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");
        for (int i = 0; i < 30 && !(host.top() instanceof RecipientInfo); i++) {
            host.run(300);
        }
        assertEquals("2", PortalServer.lastReceived("addToCartInBatch").param("count"));
        assertEquals(RecipientInfo.class, host.top().getClass());
        ((EditText) host.view("recipient_info_name")).setText("Li Lei");
        ((EditText) host.view("recipient_info_phone")).setText("13900000000");
        ((EditText) host.view("recipient_info_detailadd")).setText("1 River Road");
        ((EditText) host.view("recipient_info_zipcode")).setText("100000");
        host.tap("recipient_info_next_button");
        for (int i = 0; i < 30 && !host.screen().contains("PickerEditText \"2\""); i++) {
            host.run(300);
        }
        assertEquals(PaperBookCreatOrder.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("Li Lei") && host.screen().contains("PickerEditText \"2\""));
    }

    @Test
    public void aCountRaisedJustBeforeItsBookIsRemovedLeavesTheOtherBookAlone() throws Exception {
        AppHost host = new AppHost();
        ShoppingCartDetail cart = openCartOfTwo(host);

        // "+" on The River Town's row, then at once Remove on that row and OK, before the count is sent
        host.tapShown(((ViewGroup) cart.findViewById(R.id.shoppingcart_content_listview_item_numberpicker)).getChildAt(2));
        host.tapShown(cart.findViewById(R.id.shoppingcart_content_listview_item_button_remove));
        host.tapShown(((ReaderAlertDialog) ShadowDialog.getLatestDialog()).getButton(1));
        for (int i = 0; i < 100 && host.screen().contains("The River Town (paper)"); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(host.screen(), !host.screen().contains("The River Town (paper)"));
        host.run(3000);
        CartItem left = (CartItem) CartItem.getCartItems().get(0);
        assertEquals("9002", left.getContentId());
        assertEquals("1", left.getCount());
    }

    @Test
    public void countsRaisedOnTwoRowsInQuickSuccessionAreBothKept() {
        AppHost host = new AppHost();
        ShoppingCartDetail cart = openCartOfTwo(host);
        android.widget.ListView list = (android.widget.ListView) cart.findViewById(R.id.shoppingcart_content_item_listview);

        // "+" on The River Town's row, and half a second later "+" on Garden Year's
        host.tapShown(((ViewGroup) list.getChildAt(0).findViewById(R.id.shoppingcart_content_listview_item_numberpicker)).getChildAt(2));
        host.run(500);
        host.tapShown(((ViewGroup) list.getChildAt(1).findViewById(R.id.shoppingcart_content_listview_item_numberpicker)).getChildAt(2));
        host.run(4000);
        for (Object item : CartItem.getCartItems()) {
            assertEquals(((CartItem) item).getContentId(), "2", ((CartItem) item).getCount());
        }
    }

    /** A guest's cart of The River Town and Garden Year, open on its provider's page once both rows show. */
    private static ShoppingCartDetail openCartOfTwo(AppHost host) {
        PortalServer.start();
        PortalServer.reset();
        host.launch();
        host.run(4000);
        new CartItem("9001").updateInCart();
        new CartItem("9002").updateInCart();
        ShoppingCartDetail cart = (ShoppingCartDetail) host.open(new Intent(host.app, ShoppingCartDetail.class)
                .putExtra("cpId", "cp1"));
        assertTrue(host.until(() -> host.screen().contains("The River Town (paper)") && host.screen().contains("Garden Year")));
        return cart;
    }
}
