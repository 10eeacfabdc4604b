package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

// BroadcastReceiver accepting headset plug-in/pull-out broadcast message
class HeadsetPlugReceiver extends BroadcastReceiver {

    final ListeningBookActivity activity;

    HeadsetPlugReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // NOISY fires when audio is about to move to the speaker, e.g. headset pulled. Playback is
        // paused here, and pausedByHeadset marks that this receiver did the pausing.
        if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY
				.equalsIgnoreCase(intent.getAction())) {
            Logger.info("ListeningBook", "headset unplugin");
            // The local player is used only when offline. In every other case the stream player is
            // used.
            if (activity.localPlayer != null && !activity.isOnline) {
                if (activity.localPlayer.isPlaying()) {
                    activity.pausedByHeadset = true;
                    activity.togglePlayPause();
                }

            } else if (activity.streamPlayer != null) {
                if (activity.streamPlayer.isPlaying()) {
                    activity.pausedByHeadset = true;
                    activity.streamPlayer.togglePlayPause();
                }
            }


        } else if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent.getAction())) {
        	// Replug resumes only when pausedByHeadset is set, which happens only in the branch above.
        	// A missing "state" extra reads as -1, is logged as plugout, and resumes nothing.
        	if(activity.pausedByHeadset){
	            int state = intent.getIntExtra("state", -1);
	            Logger.debug("ListeningBook", "headset plug: " +
	                    ((state == 1) ? "plugin" : "plugout"));
	            if (state == 1) {
	                if (activity.localPlayer != null && !activity.isOnline) {
	                    if (!activity.localPlayer.isPlaying()) {
	                        activity.pausedByHeadset = false;
	                        activity.togglePlayPause();
	                    }
	
	                } else if (activity.streamPlayer != null) {
	                    if (!activity.streamPlayer.isPlaying()) {
	                        activity.pausedByHeadset = false;
	                        activity.streamPlayer.togglePlayPause();
	                    }
	
	                }
	            }
	        }
        }
    }
}
