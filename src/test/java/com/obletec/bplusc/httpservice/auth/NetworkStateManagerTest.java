package com.obletec.bplusc.httpservice.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateManagerTest {

    private static void connect(Application app, int type, String apn) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNetworkTypeFollowsTheConnectionAndTheSmsSignInGoesToTheServiceNumber() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        NetworkStateManager manager = NetworkStateManager.getInstance(app);

        connect(app, ConnectivityManager.TYPE_WIFI, null);
        assertEquals(NetworkType.WIFI, manager.getNetworkType());
        assertTrue(manager.isConnected());

        connect(app, ConnectivityManager.TYPE_MOBILE, "cmwap");
        assertEquals(NetworkType.MOBILE_WAP, manager.getNetworkType());
        connect(app, ConnectivityManager.TYPE_MOBILE, "cmnet");
        assertEquals(NetworkType.MOBILE_NET, manager.getNetworkType());

        // the SMS sign-in sends the SIM digest and a new id to the China Mobile service number
        shadowOf(tm).setSubscriberId("460001234567890");
        PhoneStateHelper phone = PhoneStateHelper.getInstance(app);

        phone.sendVerificationSms();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658421", sms.getDestinationAddress());
        assertEquals(phone.getSubscriberDigest() + phone.getUuid(), sms.getText());
        assertEquals(64, sms.getText().length());
        assertTrue(phone.isSmsInProgress());
    }
}
