/*
 * Links the volume seek bar to the music stream volume and sets the voice bar's autoHiding flag
 * during a drag. A tracking event is logged when the drag starts.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * 音量的调节
 */
 class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final ListeningBookVoiceBar voiceBar;
	
	VolumeSeekBarListener(ListeningBookVoiceBar voiceBar)
   {
		this.voiceBar=voiceBar;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The progress value goes straight to setStreamVolume as a volume index, so the bar's
		// range must match the stream's index range. Unchanged values are skipped.
		if (progress != voiceBar.currentVolume) {
			voiceBar.voiceSeekBar.setProgress(progress);
			voiceBar.currentVolume = progress;
			// Flag 0 changes the volume without showing the system volume UI.
			voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, 0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		voiceBar.trackEvent("rlsb_adjustVolume", "rlsbav_adjustVolume", voiceBar.trackPageName);
		voiceBar.autoHiding = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		voiceBar.autoHiding = false;
	}

}
