/*
 * Pauses listening-book playback when the phone rings and resumes it when the call state returns
 * to idle, through the activity's pauseForAudioFocus and resumeFromAudioFocus. All callers share
 * one static listener and the most recently registered activity. register reuses the listener,
 * stores the context and subscribes to call-state changes; the context must be a
 * ListeningBookActivity, or the cast throws.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.util.Logger;

/**
 * Phone state listeners for listeningbook.
 * 
 */
public class CallStateListener extends PhoneStateListener {
	private static ListeningBookActivity activity = null;
	private static CallStateListener listener = null;
	
	/**
	 * Register the phone state listener.
	 * 
	 * @param context
	 */
	public static void register(final Context context) {
		if (listener == null) {
			listener = new CallStateListener();
		}
		activity = (ListeningBookActivity) context;

        // 注册电话状态监听器
        final TelephonyManager timeOverMgr = (TelephonyManager) CallStateListener.activity
        		.getSystemService(Context.TELEPHONY_SERVICE);
        timeOverMgr.listen(CallStateListener.listener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * Stops the listening when the activity that registered last is destroyed.
	 */
	public static void unregister(final Context context) {
		// Because of the identity check, only the activity that registered last can stop the
		// subscription; an older activity destroyed later leaves the newer one's listening in
		// place.
		if (activity == context) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
					PhoneStateListener.LISTEN_NONE);
			activity = null;
		}
	}

    private void resumeAfterCall() {
    	// 电话挂断后使继续播放书
    	activity.resumeFromAudioFocus();
    }
    
    public void pauseForRinging() {
    	// 接听电话时让播放界面使暂停播放
    	activity.pauseForAudioFocus();
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see android.telephony.PhoneStateListener#onCallStateChanged(int,
     * java.lang.String)
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
    	super.onCallStateChanged(state, incomingNumber);
        switch (state) {
        // Only idle and ringing act, and off-hook falls to default. An answered call therefore
        // stays paused until it goes idle, and an outgoing call, which never rings, does not pause
        // playback.
        case TelephonyManager.CALL_STATE_IDLE:
        	Logger.info("static", "is idle");
        	resumeAfterCall();
			break;
        case TelephonyManager.CALL_STATE_RINGING:
        	pauseForRinging();
        	Logger.info("static", "is ringing");
        	break;
		default:
			break;

		}
    }
}
