package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.NoContextAlertDialog;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Signing in with an account and a password on the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class WLanLoginTest {

    @Test
    public void aPageThatNeedsASignInGetsItWithTheTypedAccountAndGoesOn() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        // a web page asks the guest to sign in, and names the page to load after it
        String page = PortalServer.baseUrl() + "/wap/notice.jsp";
        String after = PortalServer.baseUrl() + "/wap/mine.jsp";
        com.obletec.bplusc.web.CommonWebPage web = (com.obletec.bplusc.web.CommonWebPage) host.open(
                new Intent(host.app, com.obletec.bplusc.web.CommonWebPage.class).putExtra("URL", page));
        host.run(500);
        com.obletec.bplusc.web.JSWebView view = (com.obletec.bplusc.web.JSWebView) find(web.getWindow().getDecorView());
        view.onCallBack(com.obletec.bplusc.web.BPlusCWebView.Actions.authenticate,
                new java.util.HashMap<String, String>(java.util.Collections.singletonMap("successAction", after)));
        host.run(500);
        assertEquals(WLanLogin.class, host.top().getClass());
        ((EditText) host.view("wlan_login_account")).setText("reader01");
        ((EditText) host.view("wlan_login_password")).setText("secret7");
        host.view("wlan_login_button").performClick();
        // the sign-in's progress dialog shows until the portal answers
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("com.obletec.bplusc.login.LoadingDialog", progress.getClass().getName());
        assertTrue(progress.isShowing());
        for (int i = 0; i < 40 && !host.top().getClass().getName().endsWith("KindlyRemindDialog"); i++) {
            host.run(250);
        }
        assertFalse(progress.isShowing());

        PortalServer.Received auth = PortalServer.lastReceived("authenticate4");
        assertEquals("reader01", auth.header("x-obletec-msisdn"));
        assertTrue(LoginModel.obtainInstance(host.app).isLoggedIn());
        // The new account has no payment number, so the bind reminder comes first; "later" goes on.
        assertEquals("com.obletec.bplusc.login.KindlyRemindDialog", host.top().getClass().getName());
        host.tap("kindly_remind_cancel");
        for (int i = 0; i < 20 && host.top() != web; i++) {
            host.run(250);
        }
        assertTrue(host.top() == web);
        assertTrue(org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl().startsWith(after + "?"));
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutARequest() {
        AppHost host = new AppHost();
        host.launch();
        host.open(new Intent(host.app, WLanLogin.class).putExtra("clearEditText", true));
        PortalServer.reset();
        ((EditText) host.view("wlan_login_account")).setText("reader01");
        host.tap("wlan_login_button");
        assertEquals(host.app.getString(com.renvilia.reader.qljx.R.string.wlan_error_message_empty_password),
                ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("authenticate4"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheLoginFailureDialog() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        LoginModel model = host.signIn("reader01", "secret7");
        host.open(new Intent(host.app, WLanLogin.class));
        ((EditText) host.view("wlan_login_account")).setText("reader01");
        ((EditText) host.view("wlan_login_password")).setText("secret8");
        host.tap("wlan_login_button");
        for (int i = 0; i < 40 && host.top().getClass() != NoContextAlertDialog.class; i++) {
            host.run(250);
        }

        assertEquals(NoContextAlertDialog.class, host.top().getClass());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.accountnumber_password_wrong),
                ((TextView) shown.findViewById(R.id.alert_offline_text)).getText().toString());
        assertFalse(model.isLoggedIn());
    }

    /** Two failures answered at once show one failure dialog; cancelling it leaves the sign-in screen on top. */
    @Test
    public void twoFailuresAtOnceLeaveNoEmptyScreenBehindTheirDialog() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        android.app.Activity login = host.open(new Intent(host.app, WLanLogin.class));
        com.obletec.bplusc.login.LoginFailureDialogs.showLoginError(login, 2010, null);
        com.obletec.bplusc.login.LoginFailureDialogs.showLoginError(login, 2010, null);
        // a phone starts a screen for each (standard launch mode)
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity()) != null;) {
            host.open(i);
        }
        host.run(500);
        assertEquals(NoContextAlertDialog.class, host.top().getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        host.run(500);
        assertEquals(WLanLogin.class, host.top().getClass());
    }

    /** A platform notice (7070) refuses the sign-in and offers to go on offline. */
    @Test
    public void aPlatformNoticeRefusesTheSignIn() {
        AppHost host = new AppHost();
        host.launch();
        host.open(new Intent(host.app, WLanLogin.class));
        PortalServer.failNext("authenticate4", "7070");
        ((EditText) host.view("wlan_login_account")).setText("reader01");
        ((EditText) host.view("wlan_login_password")).setText("secret7");
        host.tap("wlan_login_button");
        String notice = host.app.getString(R.string.server_response_7070);
        Dialog shown = null;
        for (int i = 0; i < 40 && (shown == null || !shown.isShowing()); i++) {
            host.run(250);
            Dialog latest = ShadowDialog.getLatestDialog();
            shown = latest != null && texts(latest.getWindow().getDecorView()).contains(notice) ? latest : null;
        }
        assertTrue(shown.isShowing());
        assertFalse(LoginModel.obtainInstance(host.app).isLoggedIn());
        shown.findViewById(R.id.button_ok).performClick();
        assertFalse(shown.isShowing());
    }

    private static String texts(android.view.View v) {
        String out = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out += texts(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return out;
    }

    /** A timed-out session is renewed behind the re-login dialog, with the stored account. */
    @Test
    public void aTimedOutSessionIsRenewedBehindTheReloginDialog() {
        AppHost host = new AppHost();
        host.launch();
        host.run(3000);
        LoginModel model = host.signIn("reader01", "secret7");
        PortalServer.endSession("reader01");
        int signIns = count("authenticate4");
        host.open(new Intent(host.app, com.obletec.bplusc.plugin.FontManagement.class));
        Dialog relogin = null;
        for (int i = 0; i < 40 && (relogin == null || relogin.isShowing()); i++) {
            host.run(250);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = (TextView) d.findViewById(R.id.loading_data_view_text);
                relogin = text != null && text.getText().toString().equals(host.app.getString(R.string.alert_connect_netwrok)) ? d : relogin;
            }
        }
        assertFalse("re-login dialog shown, then closed", relogin == null || relogin.isShowing());
        assertEquals(signIns + 1, count("authenticate4"));
        assertEquals("reader01", PortalServer.lastReceived("authenticate4").header("x-obletec-msisdn"));
        assertTrue(model.isLoggedIn());
    }

    private static int count(String name) {
        int n = 0;
        for (PortalServer.Received r : PortalServer.received()) {
            n += r.name.equals(name) ? 1 : 0;
        }
        return n;
    }

    private static android.view.View find(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
