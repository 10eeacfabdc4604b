package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** One provider's cart of a guest: kept locally, priced by the portal; an item is removed. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Test
    public void guestCartShowsItsItemAndRemovesIt() {
        PortalServer.start();
        PortalServer.reset();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        new CartItem("9001").updateInCart();

        Activity cart = host.open(new Intent(host.app, ShoppingCartDetail.class).putExtra("cpId", "cp1"));
        host.run(5000);
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));
        assertNotNull(PortalServer.lastReceived("getBookCart4Guest"));

        cart.findViewById(R.id.shoppingcart_content_listview_item_button_remove).performClick();
        ((ReaderAlertDialog) ShadowDialog.getLatestDialog()).getButton(1).performClick();
        host.run(4000);
        assertTrue(CartItem.getCartItems().isEmpty());
    }
}
