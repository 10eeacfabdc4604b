package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the store opens through the sign-in gate once the silent sign-in has answered. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    @Test
    public void bookstoreButtonOpensTheStoreOnceSignedIn() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.until(() -> portal.PortalServer.lastReceived("authenticate4") != null);
        assertNotNull(portal.PortalServer.lastReceived("authenticate4"));

        host.tap("title_online_book_store_btn");
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.MainScreen", host.top().getClass().getName());
    }
}
