package com.obletec.bplusc.reader;

import android.widget.CheckBox;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;

/** Signs in on the login screen an action opened, as a user does. */
final class SignIn {
    private SignIn() {
    }

    static void onLoginScreen(AppHost host) {
        host.run(500);
        if (!host.top().getClass().getName().equals("com.obletec.bplusc.layout.WLanLogin")) {
            return;
        }
        ((EditText) host.view("wlan_login_account")).setText("13900000001");
        ((EditText) host.view("wlan_login_password")).setText("secret1");
        ((CheckBox) host.view("wlan_login_agree")).setChecked(true);
        host.tap("wlan_login_button");
        host.until(() -> !host.top().getClass().getName().equals("com.obletec.bplusc.layout.WLanLogin"));
        host.run(500);
    }
}
