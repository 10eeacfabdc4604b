package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Registering an account, then its security question. */
@RunWith(RobolectricTestRunner.class)
public class WLanRegisterTest {

    @Test
    public void registersTheTypedAccountAndGoesOnToTheSecurityQuestion() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.open(new Intent(host.app, WLanRegister.class).setAction("REGISTER_ACCOUNT"));
        // the portal's picture (60 x 80) replaces the refresh placeholder
        View picture = host.view("verification_code_imageview");
        for (int i = 0; i < 20 && picture.getBackground().getIntrinsicWidth() != 60; i++) {
            host.run(250);
        }
        assertNotNull("verification picture asked for", PortalServer.lastReceived("getVerifications"));
        assertEquals(80, picture.getBackground().getIntrinsicHeight());
        ((EditText) host.view("username_edittext")).setText("newreader");
        ((EditText) host.view("password_edittext")).setText("pass1234");
        ((EditText) host.view("register_verification_code_edittext")).setText("1234");
        host.tapShown("agreement_checkbox");
        assertTrue(((CheckBox) host.view("agreement_checkbox")).isChecked());
        host.tapShown("immediately_register");
        for (int i = 0; i < 40 && !host.top().getClass().getName().endsWith("WLanSetMySecurity"); i++) {
            host.run(250);
        }

        PortalServer.Received register = PortalServer.lastReceived("register");
        assertEquals("newreader", register.header("x-obletec-msisdn"));
        assertEquals("1234", register.param("verifyCode"));
        assertEquals("com.obletec.bplusc.layout.WLanSetMySecurity", host.top().getClass().getName());

        // its security question later retrieves the password
        ((EditText) host.view("mysecurityquestion_edittext")).setText("First school");
        ((EditText) host.view("securityanswer_edittext")).setText("Elm Street");
        host.tap("commit_button");
        for (int i = 0; i < 40 && !host.top().getClass().getName().endsWith("WLanRegisterEnd"); i++) {
            host.run(250);
        }
        assertEquals("com.obletec.bplusc.layout.WLanRegisterEnd", host.top().getClass().getName());
        // the sign-in screen's "forgot password": a phone user texts the portal, others answer the question
        host.open(new Intent(host.app, WLanLogin.class));
        host.tap("wlan_login_retrieve_password");
        assertEquals(MobileUserRetrievePassword.class, host.top().getClass());
        host.tap("send_note_button");
        Intent sms = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:100000000", sms.getDataString());
        host.tap("note_back_code_link");
        assertEquals(NonMobileUserRetrievePassword.class, host.top().getClass());
        ((EditText) host.view("user_name_edittext")).setText("newreader");
        host.tap("confirm_button");
        for (int i = 0; i < 40 && host.text("code_question_content") == null; i++) {
            host.run(250);
        }
        assertEquals("First school", host.text("code_question_content"));
        ((EditText) host.view("answer_edittext")).setText("Elm Street");
        host.tap("confirm_button");
        for (int i = 0; i < 40 && host.top().getClass() != SetPassword.class; i++) {
            host.run(250);
        }
        assertEquals(SetPassword.class, host.top().getClass());
    }

    @Test
    public void forgotPasswordFromASecondSignInScreenReplacesTheFirstAndBackLeavesIt() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.open(new Intent(host.app, WLanLogin.class));
        host.tap("wlan_login_retrieve_password");
        android.app.Activity first = host.top();
        assertEquals(MobileUserRetrievePassword.class, first.getClass());
        host.open(new Intent(host.app, WLanLogin.class));
        host.view("wlan_login_retrieve_password").performClick();
        // a phone starts a new screen for it (standard launch mode), over the first one
        host.open(org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity());
        host.run(500);
        assertTrue(first.isDestroyed());
        assertEquals(MobileUserRetrievePassword.class, host.top().getClass());

        host.back();
        assertEquals(WLanLogin.class, host.top().getClass());
    }

    @Test
    public void backLeavesTheRegisterScreenWithItsSkinReceiverUnregistered() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        android.app.Activity register = host.open(new Intent(host.app, WLanRegister.class).setAction("REGISTER_ACCOUNT"));
        host.back();
        assertTrue(register.isDestroyed());
        // the same for the screen that ends the registration
        android.app.Activity end = host.open(new Intent(host.app, WLanRegisterEnd.class));
        host.back();
        assertTrue(end.isDestroyed());
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : org.robolectric.Shadows.shadowOf(host.app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof WLanRegisterSkinReceiver);
            assertFalse(receiver.getBroadcastReceiver() instanceof WLanRegisterEndSkinReceiver);
        }
    }

    @Test
    public void aNameInUseIsToldWhenTheNameBoxIsLeft() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.signIn("reader01", "secret7");
        host.until(() -> host.view("kindly_remind_cancel") != null);
        host.tap("kindly_remind_cancel");
        host.open(new Intent(host.app, WLanRegister.class).setAction("REGISTER_ACCOUNT"));
        View name = host.view("username_edittext");
        ((EditText) name).setText("reader01");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        String inUse = host.app.getString(R.string.register_response_7072);
        for (int i = 0; i < 40 && !inUse.equals(host.text("register_username_error_text")); i++) {
            host.run(250);
        }
        assertEquals(inUse, host.text("register_username_error_text"));
    }
}
