package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import portal.ReadingHandlers;

/** A payment number is bound with the SMS code sent to it; an empty number is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindPaymentNumberTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.BindPaymentNumber";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.recordProcess();
    }

    @Test
    public void bindsTheNumberWithItsSmsCodeAndRefusesAnEmptyOne() {
        Activity screen = host.open(new Intent().setClassName(host.app, SCREEN));
        host.tap("get_verification_code");
        assertEquals(host.app.getString(R.string.no_phonenumber), ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("getSMSVerifyCode"));

        ((EditText) host.view("payout_number_value")).setText("13912345678");
        host.tap("get_verification_code");
        host.until(() -> PortalServer.lastReceived("getSMSVerifyCode") != null);
        assertEquals("13912345678", PortalServer.lastReceived("getSMSVerifyCode").param("payMsisdn"));

        ((EditText) host.view("verification_code_value")).setText(ReadingHandlers.smsCode("13912345678"));
        host.tap("bind_now");
        host.until(screen::isFinishing);
        assertEquals(host.app.getString(R.string.request_bindPayMsisdn_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(5, shadowOf(screen).getResultCode());
    }
}
