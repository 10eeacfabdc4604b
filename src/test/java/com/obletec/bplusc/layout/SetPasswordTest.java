package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.login.LoginModel;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The last step of retrieving a password sets the new one with the security answer. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    @Test
    public void theAnswerSetsTheNewPasswordForTheNamedAccount() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.signIn("reader02", "secret2");
        PortalServer.reset();
        // the portal lost the session (7071): the re-login dialog signs in again and the request is sent again
        PortalServer.failNext("modifyPassword", "7071");
        host.open(new Intent(host.app, SetPassword.class).putExtra("answer", "blue"));
        ((EditText) host.view("set_password_new")).setText("newpass1");
        ((EditText) host.view("set_password_again")).setText("newpass1");
        host.view("confirm_button").performClick();
        // the shared loading dialog shows while the portal answers, and goes with its answer
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(host.app.getString(R.string.wlan_password_resetting),
                ((android.widget.TextView) loading.findViewById(R.id.loading_data_view_text)).getText().toString());
        for (int i = 0; i < 40 && (loading.isShowing() || sends() < 2); i++) {
            host.run(250);
        }
        assertFalse(loading.isShowing());
        assertEquals(2, sends());
        assertEquals("reader02", PortalServer.lastReceived("authenticate4").header("x-obletec-msisdn"));
        PortalServer.Received sent = PortalServer.lastReceived("modifyPassword");
        assertEquals("blue", sent.param("answer"));
        assertEquals(LoginModel.obtainInstance(host.app).signToken("newpass1"), sent.param("newPassword"));
    }

    @Test
    public void anAnswerWithAnAmpersandSetsTheNewPassword() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        host.signIn("reader02", "secret2");
        // the signed-in account's security answer, set as the app sends it (URL-encoded)
        java.net.HttpURLConnection set = (java.net.HttpURLConnection) new java.net.URL(PortalServer.baseUrl() + "/")
                .openConnection();
        set.setRequestProperty("Action", "setMySecurityQuestion");
        set.setDoOutput(true);
        set.getOutputStream().write(("<Request><SetMySecurityQuestionReq><question>Food</question>"
                + "<answer>salt+%26+pepper</answer></SetMySecurityQuestionReq></Request>").getBytes("UTF-8"));
        assertEquals(200, set.getResponseCode());
        android.app.Activity screen = host.open(new Intent(host.app, SetPassword.class).putExtra("answer", "salt & pepper"));
        ((EditText) host.view("set_password_new")).setText("newpass1");
        ((EditText) host.view("set_password_again")).setText("newpass1");
        host.tap("confirm_button");
        assertTrue(host.until(screen::isFinishing));
        assertEquals("salt & pepper", PortalServer.lastReceived("modifyPassword").param("answer"));
        assertEquals(host.app.getString(R.string.wlan_password_reset_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsThatDifferAreRefusedWithoutARequest() {
        AppHost host = new AppHost();
        host.launch();
        host.open(new Intent(host.app, SetPassword.class).putExtra("answer", "blue"));
        PortalServer.reset();
        ((EditText) host.view("set_password_new")).setText("newpass1");
        ((EditText) host.view("set_password_again")).setText("newpass2");
        host.tap("confirm_button");
        assertEquals(host.app.getString(R.string.error_check_againPassword), ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("modifyPassword"));
        assertTrue(((EditText) host.view("set_password_again")).getText().length() == 0);
    }

    private static int sends() {
        int n = 0;
        for (PortalServer.Received r : PortalServer.received()) {
            n += r.name.equals("modifyPassword") ? 1 : 0;
        }
        return n;
    }
}
