package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The cart page of the store, reached as a user does: the paper-book channel, then the cart; a book taken out with Remove and OK, a provider's total, and settling its block with Check out. */
@RunWith(RobolectricTestRunner.class)
public class CartPageTest {
    @Test
    public void cartPageShowsOneBlockPerProviderWithItsBooks() {
        PortalServer.start();
        AppHost host = new AppHost();
        Activity screen = openCartPage(host);
        for (int i = 0; i < 30 && !host.screen().contains("Paper House"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("Paper House"));
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));

        // Remove on Garden Year's row, then the dialog's OK, each tapped where it is drawn: the book leaves the cart
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Garden Year", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.shoppingcart_content_listview_item_button_remove) == null) {
            row = (View) row.getParent();
        }
        host.tapShown(row.findViewById(R.id.shoppingcart_content_listview_item_button_remove));
        ReaderAlertDialog dialog = (ReaderAlertDialog) ShadowDialog.getLatestDialog();
        host.tapShown(dialog.getButton(1));
        for (int i = 0; i < 30 && host.screen().contains("Garden Year"); i++) {
            host.run(300);
        }
        assertFalse(host.screen(), host.screen().contains("Garden Year"));

        // the block's total reads clear of its Check out button, which is tapped where it is drawn
        assertEquals("Total: 27.20 yuan", host.text("shoppingcart_content_totalprice"));
        Rect settle = new Rect(), total = new Rect();
        assertTrue(screen.findViewById(R.id.shoppingcart_content_settle_button).getGlobalVisibleRect(settle));
        assertTrue(screen.findViewById(R.id.shoppingcart_content_totalprice).getGlobalVisibleRect(total));
        assertFalse(total + " " + settle, Rect.intersects(total, settle));
        host.tapShown(screen.findViewById(R.id.shoppingcart_content_settle_button));

        // settle the provider's block: sign in, the guest's cart goes to the account, then the consignee form
        for (int i = 0; i < 30 && host.view("wlan_login_account") == null; i++) {
            host.run(300);
        }
        ((android.widget.EditText) host.view("wlan_login_account")).setText("13900000003");
        ((android.widget.EditText) host.view("wlan_login_password")).setText("secret1");
        host.tap("wlan_login_button");
        for (int i = 0; i < 30 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");
        for (int i = 0; i < 30 && !(host.top() instanceof RecipientInfo); i++) {
            host.run(300);
        }
        assertEquals("9001", PortalServer.lastReceived("addToCartInBatch").param("contentId"));
        assertEquals("cp1", PortalServer.lastReceived("checkUserAuth").param("cpId"));
        assertEquals(RecipientInfo.class, host.top().getClass());
        assertEquals("2", host.top().getIntent().getStringExtra("type"));
    }

    @Test
    public void aCountRaisedJustBeforeItsBookIsRemovedLeavesTheOtherBookAlone() throws Exception {
        PortalServer.start();
        PortalServer.reset();
        AppHost host = new AppHost();
        openCartPage(host);
        assertTrue(host.until(() -> host.screen().contains("Paper House")));

        // "+" on The River Town's row, then at once Remove on that row and OK, before the count is sent
        host.tapShown(((android.view.ViewGroup) host.view("shoppingcart_content_listview_item_numberpicker")).getChildAt(2));
        host.tapShown(host.view("shoppingcart_content_listview_item_button_remove"));
        host.tapShown(((ReaderAlertDialog) ShadowDialog.getLatestDialog()).getButton(1));
        for (int i = 0; i < 100 && host.screen().contains("The River Town (paper)"); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(host.screen(), host.screen().contains("The River Town (paper)"));
        host.run(3000);
        CartItem left = (CartItem) CartItem.getCartItems().get(0);
        assertEquals("9002", left.getContentId());
        assertEquals("1", left.getCount());
    }

    /** A guest with The River Town and Garden Year in the cart: the paper-book channel, then its cart page is asked for; the channel's screen. */
    private static Activity openCartPage(AppHost host) {
        host.launch();
        host.run(4000);
        new CartItem("9001").updateInCart();
        new CartItem("9002").updateInCart();
        Intent main = new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.mainscreen.MainScreen")
                .putExtra("CHANNEL_TAG_KEY", "47");
        Activity screen = host.open(main);
        host.run(4000);
        screen.findViewById(R.id.channel_navigation_item_physical_layout).performClick();
        host.run(4000);
        screen.startActivity(new Intent(screen, screen.getClass()).putExtra("CHANNEL_TAG_KEY", "47")
                .putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_SHOPPINGCART").putExtra("TOP_TAB_TAG_KEY", "TAB_TAG_MYSHOPPINGCART"));
        return screen;
    }
}
