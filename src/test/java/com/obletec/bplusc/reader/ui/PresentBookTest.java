package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gift a book to a friend's number. */
@RunWith(RobolectricTestRunner.class)
public class PresentBookTest {
    @Test
    public void giftRequestCarriesTheBookTheNumberAndTheMessage() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, Class.forName("com.obletec.bplusc.reader.ui.PresentBook"))
                .putExtra("book_id", "1001"));
        host.run(1000);

        ((EditText) host.view("present_friend_num")).setText("13800000001");
        ((EditText) host.view("present_sendinfo")).setText("Enjoy");
        host.tap("present_send_btn");
        for (int i = 0; i < 20 && portal.PortalServer.lastReceived("presentBook") == null; i++) {
            host.run(300);
        }
        host.run(1000);

        portal.PortalServer.Received gift = portal.PortalServer.lastReceived("presentBook");
        assertEquals("1001", gift.param("contentId"));
        assertEquals("13800000001", gift.param("msisdn"));
        assertEquals("Enjoy", gift.param("message"));
        // the account has not paid: the app asks whether to pay
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("com.obletec.bplusc.reader.ui.ReaderAlertDialog", ask.getClass().getName());
        org.junit.Assert.assertTrue(ask.isShowing());
        // paying opens the portal's recharge page
        ((ReaderAlertDialog) ask).getButton(1).performClick();
        for (int i = 0; i < 20 && host.view("simple_page_content_frameLayout") == null; i++) {
            host.run(300);
        }
        host.run(500);
        assertEquals("4", portal.PortalServer.lastReceived("getLink").param("linkType"));
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) host
                .view("simple_page_content_frameLayout")).getChildAt(0);
        org.junit.Assert.assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/wap/recharge.jsp"));
    }
}
