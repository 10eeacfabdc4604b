package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obletec.bplusc.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Encapsulation a Media player.
 * 
 */
public class BookPlayerInterface {
	/**
	 * Counts getInstance() calls not yet matched by release(). Teardown happens only when the
	 * count drops below 1.
	 */
	private static int refCount = 0;
	Context context;

	/**
	 * Static and shared. The error paths replace it with a new wrapper when the media player
	 * fails.
	 */
	static MediaPlayerWrapper player;
	public static BookPlayerInterface instance = null;

	/**
	 * Get the shared instance of BookPlayerInterface.
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static BookPlayerInterface getInstance(Context context) {
		// Each call raises refCount, even when the instance exists, so every caller must call
		// release() once. The context is used only on first creation.
		if (instance == null) {
			instance = new BookPlayerInterface(context);
		}
		refCount++;
		return instance;
	}

	/**
	 * Offset in milliseconds, set by load() and sought to once preparation completes. A prepared
	 * stop() resets it to 0.
	 */
	long startPosition;

	FileInputStream fileStream = null;

	protected boolean completed = false;

	/**
	 * Handler to handle message.
	 */
	private Handler messageHandler = new PlayerMessageHandler(this);

	/**
	 * @param context
	 */
	private BookPlayerInterface(Context context) {
		BookPlayerInterface.player = new MediaPlayerWrapper(this, context);
	}

	/**
	 * Send finish action.
	 */
	final void broadcastFinish() {
		Logger.info("ListeningBook",
				"BookPlayerInterface.finishListeningbookActivity, enter");
		sendAction("com.renvilia.reader.qljx.linsteningbook.finishliteningself");
	}

	/**
	 * Seek to the given time.
	 * 
	 * @param offset
	 *            An offset within the song in milliseconds.
	 * @returns Returns the offset
	 */
	public long seekTo(long offset) {
		// Returns -1 when not prepared. Otherwise the offset is clamped to 0..duration, e.g. 90000
		// on a 60000 ms track seeks to 60000.
		if (player != null && player.isPrepared()) {
			if (offset < 0) {
				offset = 0;
			}
			if (offset > player.getDuration()) {
				offset = player.getDuration();
			}

			return player.seekTo(offset);
		}

		return -1;
	}

	/**
     * Release.
     */
	public void release() {
		--refCount;
		// Only the last release closes the stream, stops and releases the player, and clears
		// instance. With a null player, instance is kept.
		if (refCount < 1) {
			if (player != null) {
				try {
					if (fileStream != null) {
						fileStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				player.stop();
				player.release();
				instance = null;
			}
		}
	}

	public void sendAction(final String intentAction) {
		Intent intent = new Intent(intentAction);
		// Without a context the broadcast is dropped without notice.
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Start playing to the given time.
	 * 
	 * @param filePath
	 *            listeningbook file's encoded path.
	 * @param offset
	 *            An offset within the BOOK in milliseconds.
	 */
	public void startPlayback(String filePath, final long offset) {
		synchronized (this) {
			// A null path or a missing player makes this a no-op.
			if (filePath != null && player != null) {

				// Kill current sessions, regardless
				player.stop();

				// set messageHandler
				player.setHandler(messageHandler);

				player.load(filePath, offset);
			}
		}
	}

	public String getBookTitle() {
		return ListeningBookActivity.getInstance() != null ? ListeningBookActivity
				.getInstance().bookName
				+ "  " + ListeningBookActivity.getInstance().chapterName
				: null;
	}

	/**
	 * 开始播放.
	 */
	public void play() {
		// Playback starts only when prepared and focus is granted. If focus is refused, no
		// state-change broadcast is sent.
		if (player != null && player.isPrepared()) {
			// 初始化Audio Focus，先申请Audio Focus
			boolean focuRet = AudioFocusManager.getInstance(context).requestAudioFocus();
			if(!focuRet){
				// 申请失败
		    	Logger.info("ListeningBook", "can't get audio focus");
		    }else{

		    	player.start();

		    	sendAction("com.renvilia.reader.qljx.listeningbook.playstatechanged");
		    }

		}
	}

	/**
	 * 暂停播放.
	 */
	public void pause() {
		if (player != null && player.isPrepared()) {
			if (player.isPlaying()) {
				player.pause();
			}
		}

		// The state change is broadcast even when nothing was paused.
		sendAction("com.renvilia.reader.qljx.listeningbook.playstatechanged");
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (player != null && player.isPrepared()) {
			player.stop();
			// Only a stop on a prepared player clears the start offset.
			startPosition = 0;
		}

		sendAction("com.renvilia.reader.qljx.listeningbook.playstatechanged");
	}

	public boolean isReady() {
		return player.isPrepared();
	}

	public void setNotReady() {
		if (player != null) {
			player.setNotPrepared();
		}
	}

	/**
	 * Returns boolean indicating if player is playing.
	 * 
	 * @return true: is playing; false: is not playing
	 */
	public boolean isPlaying() {
		if (player != null && player.isPrepared()) {
			return player.isPlaying();
		}

		return false;
	}

	public long getCurrentPosition() {
		if (player != null && player.isPrepared()) {
			return player.getCurrentPosition();
		}

		return -1;
	}

	/**
	 * Returns the total play duration of the player.
	 * 
	 * @return duration in milliseconds, or -1 if player is not prepared.
	 */
	public long getDuration() {
		if (player != null && player.isPrepared()) {
			return player.getDuration();
		}

		return -1;
	}
	
	/**
	 * 当前听书界面存在且不是在线播放时返回 true
	 */
	public boolean isStreaming() {
		return (ListeningBookActivity.getInstance() != null && 
				!ListeningBookActivity.getInstance().isOnline);
	}
}
