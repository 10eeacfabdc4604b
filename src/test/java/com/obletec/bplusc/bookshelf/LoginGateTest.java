package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store opens through the sign-in gate once the silent sign-in has answered, and greets the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    @Test
    public void bookstoreButtonOpensTheStoreOnceSignedIn() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.until(() -> portal.PortalServer.lastReceived("authenticate4") != null);
        assertNotNull(portal.PortalServer.lastReceived("authenticate4"));
        // a new account signs in (its payment-number reminder: later)
        host.signIn("reader01", "secret7");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");

        host.tap("title_online_book_store_btn");
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.MainScreen", host.top().getClass().getName());
        // the greeting has no book-token line for an account with none
        assertEquals(host.app.getString(R.string.toast_dear) + "reader01" + host.app.getString(R.string.toast_login_success),
                ShadowToast.getTextOfLatestToast());
    }
}
