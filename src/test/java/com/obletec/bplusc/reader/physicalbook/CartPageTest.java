package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.CartItem;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The cart page of the store, reached as a user does: the paper-book channel, then the cart. */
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
        host.run(5000);
        assertTrue(host.screen(), host.screen().contains("Paper House"));
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)"));
    }
}
