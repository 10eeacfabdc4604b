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

/** The paper-book page: book, providers and prices; a guest's cart; the publish info. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalBookAbstractTest {

    @Test
    public void detailShowsProvidersAndGuestCartKeepsTheBookLocally() {
        PortalServer.start();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        Activity page = host.open(new Intent(host.app, PhysicalBookAbstract.class).putExtra("CONTENT_ID_TAG", "9001"));
        host.run(5000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("The River Town (paper)"));
        assertTrue(screen, screen.contains("Paper House"));
        assertTrue(screen, screen.contains("Book Mart"));

        page.findViewById(R.id.bookabstract_addtocart_button).performClick();
        host.run(500);
        assertEquals(page.getString(R.string.check_user_addtocart_success), ShadowToast.getTextOfLatestToast());
        assertEquals("9001", ((CartItem) CartItem.getCartItems().get(0)).getContentId());

        page.findViewById(R.id.bookabstract_publish_title).performClick();
        host.run(5000);
        assertEquals(BookPublish.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("River Press"));
    }
}
