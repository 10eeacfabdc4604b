/*
 * Uses the shared AudioFocusManager's AudioManager and focus listener to request and release
 * music-stream audio focus. The class is a FrameLayout only as a holder for that manager.
 * createFocusListener should run before a request, because requestAudioFocus passes
 * focusManager.focusChangeListener to the system. After abandonAudioFocus, later requests return
 * false while audioManager stays null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;

class AudioFocusLayout extends FrameLayout
{
	final AudioFocusManager focusManager;
	
    public AudioFocusLayout(AudioFocusManager focusManager, Context context)
    {
		super(context);
		this.focusManager=focusManager;
	}

    /**
     * Request Audio Focus
     * @return true if focus granted
     */
    public boolean requestAudioFocus()
    {
        boolean focus_gain = false;
        // A null audioManager short-circuits the request, so the result is false and the system is
        // never asked.
        if (focusManager.audioManager != null
                && focusManager.audioManager.requestAudioFocus(focusManager.focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focus_gain =  true;
        } 
        return focus_gain;
    }

    public void createFocusListener() {
        focusManager.focusChangeListener = new AudioFocusListener(this);
    }

    /**
     * Abandon the focus if acquired
     */
    public void abandonAudioFocus() {
        if (focusManager.audioManager != null) {
        	Logger.info("ListeningBook", "AudioFocusManager  abandonAudioFocus enter");
            focusManager.audioManager.abandonAudioFocus(focusManager.focusChangeListener);
            // Nulling the manager makes the release one-shot: a second call does nothing.
            focusManager.audioManager = null;
        }
    }
}
