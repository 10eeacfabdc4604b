package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.LoginOption;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** After sign-in the notify-count poll turns a reserve count into a notification. */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncManagerTest {

    @Test
    public void aReserveCountMakesANotification() {
        AppHost host = new AppHost();
        host.startToShelf();
        ReaderPreferences.setAsynchronousNotify(true);
        ReaderPreferences.commit();
        LoginManager.openLoginPageWithCallback(host.top(), LoginOption.OPTION_LOGIN, null);
        host.run(500);
        ((EditText) host.view("wlan_login_account")).setText("reader07");
        ((EditText) host.view("wlan_login_password")).setText("secret7");
        host.tap("wlan_login_button");
        for (int i = 0; i < 40 && !LoginModel.obtainInstance(host.app).isLoggedIn(); i++) {
            host.run(250);
        }
        assertTrue(LoginModel.obtainInstance(host.app).isLoggedIn());

        PortalServer.setting("presubCount", "3");
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the poll's timer ticks (every ten minutes)
        new SyncTask(AutoSyncManager.getInstance(host.app)).run();
        for (int i = 0; i < 40 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            host.run(250);
        }

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(host.app.getString(R.string.book_update_nf) + "3",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
