package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Buying a month ticket for a book; unpaid, the balance is too low and top-up is offered. */
@RunWith(RobolectricTestRunner.class)
public class BuyMonthticketTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.BuyMonthticket";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.startToShelf();
    }

    /** Whether a TextView under view shows text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unpaidTicketPurchaseOffersTopUp() {
        host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("TICKETCODE", "MT1").putExtra("PRICEDESC", "5"));
        Activity screen = host.top();
        host.tap("buy_monthticket_btn");
        SignIn.onLoginScreen(host);
        while (host.top() != screen) {
            host.back();
        }
        if (PortalServer.lastReceived("submitMonthlyTicket") == null) {
            host.tap("buy_monthticket_btn");
        }
        String tooLow = host.app.getString(R.string.book_coupon_notenough);
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooLow));
        PortalServer.Received buy = PortalServer.lastReceived("submitMonthlyTicket");
        assertEquals("2", buy.param("type"));
        assertEquals("MT1", buy.param("ticketCode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), tooLow));
    }

    /** Each month-ticket screen opened closes the one before it, the third as the second. */
    @Test
    public void eachTicketScreenOpenedClosesTheOneBefore() {
        Intent ticket = new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("TICKETCODE", "MT1").putExtra("PRICEDESC", "5");
        Activity first = host.open(new Intent(ticket));
        host.run(500);
        Activity second = host.open(new Intent(ticket));
        host.run(500);
        assertTrue(first.isDestroyed());
        host.open(new Intent(ticket));
        host.run(500);
        assertTrue(second.isDestroyed());
    }
}
