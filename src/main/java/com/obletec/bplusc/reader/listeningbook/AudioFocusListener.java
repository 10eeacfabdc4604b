/*
 * Turns system audio focus changes into broadcasts for the player. A transient loss, with or
 * without ducking, and a permanent loss send the lose-focus action, and a gain sends the get-focus
 * action. Other focus codes are ignored. The listener reaches the focus manager through the
 * helper's focusManager field.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusLayout helper;

    AudioFocusListener(final AudioFocusLayout helper) {
        this.helper = helper;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Ducking does not lower the volume; it broadcasts the same lose-focus action as a
        // transient loss.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
            	focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            /* mediaplayer pause */
        	Logger.info("ListeningBook", "AudioFocusManager" +
        			"  AUDIOFOCUS_LOSS temp");
            this.helper.focusManager.broadcastAction(
            		"com.renvilia.reader.qljx.linsteningbook.audiofocusManager.losefocus");
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            /* mediaplayer resume */
        	Logger.info("ListeningBook", "AudioFocusManager" +
        			"  regain focus");
            this.helper.focusManager.broadcastAction(
            		"com.renvilia.reader.qljx.linsteningbook.audiofocusManager.getfocus");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            /* mediaplayer pause */
        	this.helper.focusManager.audioManager.abandonAudioFocus(this.helper.focusManager.focusChangeListener);
            // A permanent loss abandons the manager's focus request before broadcasting, while
            // transient losses keep it.
            Logger.info("ListeningBook", "AudioFocusManager" +
            		"  AUDIOFOCUS_LOSS permanent");
            this.helper.focusManager.broadcastAction(
            		"com.renvilia.reader.qljx.linsteningbook.audiofocusManager.losefocus");
        }
    }
}
