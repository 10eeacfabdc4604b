/*
 * Keeps one shared audio-focus helper for the listening-book player. On API levels above 7,
 * construction and each focus request or release build a new AudioFocusLayout from this manager
 * and its context and call it; on older levels nothing is requested. broadcastAction sends a plain
 * intent through the stored context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

/**
 * 音频焦点类
 */
public class AudioFocusManager {
	private Context context;
	AudioManager audioManager;
	AudioManager.OnAudioFocusChangeListener focusChangeListener;
	/**
	 * Set once by the first getInstance call, so later calls return it and ignore their own
	 * context argument.
	 */
	private static AudioFocusManager instance = null;

	private AudioFocusManager(Context context) {
		this.context = context;
		// Below API 8 no focus listener is created at all.
		if(android.os.Build.VERSION.SDK_INT > 7){
			AudioFocusLayout audioFocus = new AudioFocusLayout(this, this.context);
			audioFocus.createFocusListener();
		}
	}

	public static AudioFocusManager getInstance(Context context) {
		if (null == instance) {
			instance = new AudioFocusManager(context);
		}
		return instance;
	}

	/**
	 * A null context makes this a silent no-op.
	 */
	void broadcastAction(String action) {
		Intent intent = new Intent(action);
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 请求音频焦点
	 * @return
	 *		如果能够正常获取到焦点，返回true，否则返回false；
	 */
	public boolean requestAudioFocus() {
		Logger.info("ListeningBook", "AudioFocusManager requestAudioFocus enter...");
		// Starts true so that on API 7 and lower the request reports success without asking the
		// system.
		boolean result = true;
		if (android.os.Build.VERSION.SDK_INT > 7) {
			if (null == audioManager) {
				// Fetched lazily on the first request and then cached in this package-visible
				// field.
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}
			AudioFocusLayout audioFocus = new AudioFocusLayout(this, this.context);
			result = audioFocus.requestAudioFocus();
		}
		return result;
	}

	/**
	 * 停止监听音频焦点
	 */
	public void abandonAudioFocus() {
		if (android.os.Build.VERSION.SDK_INT > 7) {
			AudioFocusLayout audioFocus = new AudioFocusLayout(this, this.context);
			audioFocus.abandonAudioFocus();
		}
	}
}
