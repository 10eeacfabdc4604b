package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The cart page of the store, reached as a user does: the paper-book channel, then the cart; a provider's total, and settling its block with Check out. */
@RunWith(RobolectricTestRunner.class)
public class CartPageTest {
    @Test
    public void cartPageShowsOneBlockPerProviderWithItsBooks() {
        PortalServer.start();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        new CartItem("9001").updateInCart();
        Intent main = new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.mainscreen.MainScreen")
                .putExtra("CHANNEL_TAG_KEY", "47");
        Activity screen = host.open(main);
        host.run(4000);
        screen.findViewById(R.id.channel_navigation_item_physical_layout).performClick();
        host.run(4000);
        screen.startActivity(new Intent(screen, screen.getClass()).putExtra("CHANNEL_TAG_KEY", "47")
                .putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_SHOPPINGCART").putExtra("TOP_TAB_TAG_KEY", "TAB_TAG_MYSHOPPINGCART"));
        for (int i = 0; i < 30 && !host.screen().contains("Paper House"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains("Paper House"));
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));

        // the block's total reads clear of its Check out button, which is tapped where it is drawn
        assertEquals("Total: 27.20 yuan", host.text("shoppingcart_content_totalprice"));
        Rect settle = new Rect(), total = new Rect();
        assertTrue(screen.findViewById(R.id.shoppingcart_content_settle_button).getGlobalVisibleRect(settle));
        assertTrue(screen.findViewById(R.id.shoppingcart_content_totalprice).getGlobalVisibleRect(total));
        assertFalse(total + " " + settle, Rect.intersects(total, settle));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            screen.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(t, t, action, settle.exactCenterX(), settle.exactCenterY(), 0));
        }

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
}
