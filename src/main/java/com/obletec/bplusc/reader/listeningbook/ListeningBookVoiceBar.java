/*
 * Volume slider for the music stream, with a self-hiding timer. initViews, run from
 * onFinishInflate or the one-argument constructor, reads the stream's maximum and current volume,
 * sizes the SeekBar to them and attaches a VolumeSeekBarListener. The view is itself the Runnable
 * its Handler posts: scheduleAutoHide queues a run after 3000 ms, run either re-queues or hides
 * the bar, and cancelAutoHide drops any pending run.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.Map;

public class ListeningBookVoiceBar extends RelativeLayout implements
		Runnable {
	private Context context;
	protected SeekBar voiceSeekBar;
	private ImageView smallIcon;
	private ImageView bigIcon;
	protected AudioManager audioManager;
	protected int maxVolume = 0;
	protected int currentVolume = 0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the view, so posted
	 * runs execute on that thread.
	 */
	protected Handler handler = new Handler();
	boolean autoHiding = false;
	String trackPageName = "read_listeningBook";

	private SeekBar.OnSeekBarChangeListener volumeChangeListener = new VolumeSeekBarListener(this);
	public  void initViews () {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume <= 0) {
			currentVolume = 0;
		}
		voiceSeekBar = (SeekBar) findViewById(R.id.voiceprogress);
		// The value read here replaces whatever currentVolume held before.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Writes back the volume just read with flags 0, so the level is unchanged and no system
		// volume UI appears.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		voiceSeekBar.setMax(maxVolume);
		voiceSeekBar.setProgress(currentVolume);
		voiceSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
		smallIcon = (ImageView) findViewById(R.id.voice_small);
		bigIcon = (ImageView) findViewById(R.id.voice_big);
		
		smallIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.listeningbook_voice_small));
		bigIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.listeningbook_voice_big));
		voiceSeekBar.setProgressDrawable(SkinManager.getDrawable(R.drawable.listeningbook_voicebar_seekbar));
		if (SkinManager.getDrawable(R.drawable.reader_toolbar_thumb) != null) {
			voiceSeekBar.setThumb(SkinManager.getDrawable(R.drawable.reader_toolbar_thumb));
		}
	}
	
	/**
	 * Sends the event under the page name passed as log, and keeps that name in trackPageName.
	 */
	protected void trackEvent(String eventKey, String attribute, String log) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(eventKey, attribute);
		trackPageName = log;
		TrackManager.getInstance().onEvent(context, trackPageName, map);		
	}

	public ListeningBookVoiceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ListeningBookVoiceBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void cancelAutoHide() {
		handler.removeCallbacks(this);
	}
	
	public void scheduleAutoHide() {
		// Each call adds another pending run; removeCallbacks in cancelAutoHide removes every
		// queued post of this Runnable at once.
		handler.postDelayed(this, 3000);
	}

	/**
	 * Acts only while the bar is not visible, and restores the cached currentVolume rather than
	 * reading the stream again.
	 */
	public void syncVolumeProgress () {
		if (getVisibility() != View.VISIBLE) {
			if (voiceSeekBar != null) {
				voiceSeekBar.setEnabled(true);
			}
			voiceSeekBar.setProgress(currentVolume);
		}
	}

	@Override
	public void run () {
		// While autoHiding is true (the thumb is held), reposts itself every 3000 ms until
		// cancelAutoHide runs; otherwise the bar hides.
		if (autoHiding) {
			handler.removeCallbacks(this);
			handler.postDelayed(this, 3000);	
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFinishInflate () {
		this.initViews();
	}
}
