/*
 * Stand-in for the emagsoftware SMS SDK's send entry (cn.emagsoftware.sms.a_2.a), which no
 * registry serves. It hands the message to android.telephony.SmsManager and reports the radio's
 * result through the callback.
 */
package cn.emagsoftware.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

public final class a_2 {
	static final String ACTION_SENT = "cn.emagsoftware.sms.SENT";

	private a_2() {
	}

	/** Sends text to number; callback hears success or failure once the radio reports. */
	public static void a(Context context, final String number, final String text, final SmsSendCallback callback) {
		final Context app = context.getApplicationContext();
		Intent sent = new Intent(ACTION_SENT).setPackage(app.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(app, 0, sent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (callback != null) {
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					app.unregisterReceiver(this);
					if (getResultCode() == Activity.RESULT_OK) {
						callback.onSendSuccess(number, text);
					} else {
						callback.onSendFailure(number, text);
					}
				}
			};
			app.registerReceiver(receiver, new IntentFilter(ACTION_SENT), Context.RECEIVER_NOT_EXPORTED);
		}
		SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, null);
	}
}
