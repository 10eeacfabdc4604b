package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The paper-book page: book, providers and prices, stock; a guest's cart of at most 3; buying; the publish info. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalBookAbstractTest {

    @Test
    public void detailShowsProvidersAndGuestCartKeepsTheBookLocally() {
        PortalServer.start();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        Activity page = host.open(new Intent(host.app, PhysicalBookAbstract.class).putExtra("CONTENT_ID_TAG", "9001"));
        for (int i = 0; i < 30 && !host.screen().contains("Book Mart"); i++) {
            host.run(300);
        }
        String screen = host.screen();
        assertTrue(screen, screen.contains("The River Town (paper)"));
        assertTrue(screen, screen.contains("Paper House"));
        assertTrue(screen, screen.contains("Book Mart"));
        assertTrue(screen, screen.contains("\"32.00") && screen.contains("27.20") && screen.contains("28.80"));

        // a guest keeps at most 3 books in the local cart
        for (String id : new String[] { "9002", "9003", "9004" }) {
            new CartItem(id).updateInCart();
        }
        page.findViewById(R.id.bookabstract_addtocart_button).performClick();
        host.run(500);
        assertEquals(page.getString(R.string.guest_add_to_cart_fail), ShadowToast.getTextOfLatestToast());
        new CartItem("9004").removeFromCart();
        page.findViewById(R.id.bookabstract_addtocart_button).performClick();
        host.run(500);
        assertEquals(page.getString(R.string.check_user_addtocart_success), ShadowToast.getTextOfLatestToast());
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Object item : CartItem.getCartItems()) {
            ids.add(((CartItem) item).getContentId());
        }
        assertTrue(ids.toString(), ids.size() == 3 && ids.contains("9001"));

        // buy now: sign in, then the provider's consignee form
        page.findViewById(R.id.purchase_button).performClick();
        for (int i = 0; i < 20 && host.view("wlan_login_account") == null; i++) {
            host.run(300);
        }
        ((android.widget.EditText) host.view("wlan_login_account")).setText("13900000002");
        ((android.widget.EditText) host.view("wlan_login_password")).setText("secret1");
        host.tap("wlan_login_button");
        for (int i = 0; i < 20 && host.view("kindly_remind_cancel") == null; i++) {
            host.run(300);
        }
        host.tap("kindly_remind_cancel");
        for (int i = 0; i < 20 && host.top().getClass() != RecipientInfo.class; i++) {
            host.run(300);
        }
        assertEquals("cp1", PortalServer.lastReceived("checkUserAuth").param("cpId"));
        assertEquals(RecipientInfo.class, host.top().getClass());
        assertEquals("1", host.top().getIntent().getStringExtra("type"));
        host.back();

        page.findViewById(R.id.bookabstract_publish_title).performClick();
        for (int i = 0; i < 30 && !(host.top() instanceof BookPublish && host.screen().contains("River Press")); i++) {
            host.run(300);
        }
        assertEquals(BookPublish.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("River Press"));

        host.open(new Intent(host.app, PhysicalBookAbstract.class).putExtra("CONTENT_ID_TAG", "9002"));
        for (int i = 0; i < 20 && !host.screen().contains("Garden Year"); i++) {
            host.run(300);
        }
        assertTrue(host.screen(), host.screen().contains(page.getString(R.string.bookabstract_purchase_outofstock)));
    }
}
