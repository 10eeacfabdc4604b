package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Account job 3: registering an account, then its security question. */
@RunWith(RobolectricTestRunner.class)
public class WLanRegisterTest {

    @Test
    public void registersTheTypedAccountAndGoesOnToTheSecurityQuestion() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.open(new Intent(host.app, WLanRegister.class).setAction("REGISTER_ACCOUNT"));
        host.run(1000);
        assertNotNull("verification picture asked for", PortalServer.lastReceived("getVerifications"));
        ((EditText) host.view("username_edittext")).setText("newreader");
        ((EditText) host.view("password_edittext")).setText("pass1234");
        ((EditText) host.view("register_verification_code_edittext")).setText("1234");
        ((CheckBox) host.view("agreement_checkbox")).setChecked(true);
        host.tap("immediately_register");
        host.run(3000);

        PortalServer.Received register = PortalServer.lastReceived("register");
        assertEquals("newreader", register.header("x-obletec-msisdn"));
        assertEquals("1234", register.param("verifyCode"));
        assertEquals("com.obletec.bplusc.layout.WLanSetMySecurity", host.top().getClass().getName());
    }
}
