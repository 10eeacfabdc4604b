/*
 * Stand-in for the emagsoftware SMS SDK's send callback (cn.emagsoftware.sms.receiver), which no
 * registry serves. Only the members the app calls.
 */
package cn.emagsoftware.sms.receiver;

import android.content.Context;

/** Told whether an SMS sent through cn.emagsoftware.sms.a_2 left the phone. */
public abstract class SmsSendCallback {
	protected final Context context;

	public SmsSendCallback(Context context) {
		this.context = context;
	}

	public abstract void onSendSuccess(String to, String text);

	public abstract void onSendFailure(String to, String text);
}
