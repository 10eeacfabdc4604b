/*
 * Drives a TMPCPlayer on a surface view and exposes it through the MediaPlayerControl interface
 * used by the media controller. A URI set by setDataSource is opened only when both the URI and a
 * surface exist, which PlayerSurfaceCallback triggers when the surface is created. The listener
 * classes in this package read and write its package-private fields to resume, pause, seek, resize
 * and report errors. The player field is null while no player is open, and most queries return
 * defaults until the player's state passes 1.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;
import com.temobi.android.player.TMPCPlayer;
import com.temobi.android.player.TMPCPlayer.OperationException;
import com.temobi.android.player.TMPCPlayer.ParamaterFormatException;

import java.io.IOException;
import java.util.Map;

/**
 * <p>
 * 描述：<code>VideoPlayer</code> 作用对象：video
 * <p>
 */
public class VideoPlayer implements MediaPlayerControl {

	String tag = PlayManagerActivity.TAG;

	private Context context;

	PlaybackKeyView surfaceView;

	private String uri = null;

	private Map headers;

	/**
	 * start() honours this value once and then resets it to true, so setAutoResume(false)
	 * suppresses a single start call.
	 */
	private boolean playWhenReady = true;

	int videoWidth;

	int videoHeight;

	SurfaceHolder surfaceHolder = null;

	TMPCPlayer player = null;

	private int duration;

	boolean canPause = true;

	boolean canSeekBackward = true;

	boolean canSeekForward = true;

	/**
	 * PlayerBufferingListener reads this when buffering completes to choose between start and
	 * pause.
	 */
	PlayState playState = PlayState.PLAYING;

	CMMediaController controller;

	VideoScreenMode screenMode = VideoScreenMode.SMALL;

	int screenWidth;

	int screenHeight;

	TMPCPlayer.OnCompletionListener completionListener;

	TMPCPlayer.OnErrorListener externalErrorListener;

	TMPCPlayer.OnBufferingUpdateListener externalBufferingListener;

	int bufferPercent;

	private TMPCPlayer.OnCompletionListener completionCallback = new PlayerCompletionListener(this);

	private TMPCPlayer.OnErrorListener errorCallback = new PlayerErrorListener(this);

	private TMPCPlayer.OnBufferingUpdateListener bufferingCallback = new PlayerBufferingListener(this);

	SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);

	/**
	 * Stays 0 until the first non-zero video size is reported, then becomes 1;
	 * PlayerVideoSizeListener uses it to tell the first report from later ones.
	 */
	int videoSizeChangeCount = 0;

	TMPCPlayer.OnVideoSizeChangedListener videoSizeListener = new PlayerVideoSizeListener(this);

	public VideoPlayer(Context context, PlaybackKeyView surfaceView) {

		init(context, surfaceView);
	}


	private void init(Context context, PlaybackKeyView surfaceView) {
		this.context = context;

		// The cast in readScreenSize requires the context to be an Activity.
		readScreenSize();
		setSurfaceView(surfaceView);
		// Registering the callback makes surface creation call openVideo.
		this.surfaceView.getHolder().addCallback(surfaceCallback);
		this.surfaceView.setFocusable(true);
		this.surfaceView.setFocusableInTouchMode(true);
		this.surfaceView.requestFocus();
	}

	void releasePlayer(boolean cleartargetstate) {
		Logger.debug(tag, " release player");
		if (player != null) {
			// Resets and then releases the player; with a null player this does nothing.
			player.reset();
			player.release();
			player = null;
		}

	}

	private void readScreenSize() {

		WindowManager wm = ((Activity)context).getWindowManager();

		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();

		Logger.debug(tag, "device screen size, mVideoWidth: " + screenWidth + ",mVideoHeight: " + screenHeight);

		// Swaps the values so that width is the longer side; a 720x1280 portrait reading becomes
		// 1280x720.
		if (this.screenWidth < this.screenHeight) {
			int i = this.screenWidth;
			this.screenWidth = this.screenHeight;
			this.screenHeight = i;
		}
	}

	final void openVideo() {

		// A missing URI or surface ends the call quietly; surface creation and seekTo are the
		// paths that call it again.
		if (uri == null || surfaceHolder == null) {
			Log.v(tag, "not ready for playback just yet: mUri =" + uri + ", mSurfaceHolder = " + surfaceHolder);

			return;
		}

		// Tell the music playback service to pause
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		Log.v(tag, "start mediaplayer...");
		// releasePlayer leaves player null, so the creation branch below runs whenever this point
		// is reached.
		releasePlayer(false);
		try {
			TMPCPlayer oldPlayer = player;

			if (player == null) {
				Uri realPath = Uri.parse(uri);

				Log.d(tag, "URI = " + realPath);
				// plugin folder name without its trailing slash
				String pluginFolder = "video/";
				// The constant contains a slash, so this branch always runs and trims it, giving
				// "video".
				if ("video/".indexOf("/") != -1) {
					pluginFolder = "video/".substring(0, "video/".length() - 1);
					Logger.debug(tag, "tempPath: " + pluginFolder);
				}

				String pluginPath = "/data/data/com.renvilia.reader.qljx/Plugins/" + pluginFolder;
				Log.e("sampledev2path", "openvideo");
				player = TMPCPlayer.createPlayer(pluginPath, null, (byte) 0, null, 0, null, surfaceHolder);
				player.setOnErrorListener(errorCallback);
				player.setOnBufferingUpdateListener(bufferingCallback);
				player.setOnVideoSizeChangedListener(videoSizeListener);
				player.setOnCompletionListener(completionCallback);

				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setScreenOnWhilePlaying(true);
				player.setDataSource(uri);
				player.setDisplay(surfaceHolder);
				player.setApn((byte) 0);
				player.SetDisplayOutside(true);
				player.set_LinkType(1);
				// Playback starts before buffering finishes; PlayerBufferingListener later keeps
				// it running or pauses it according to playState.
				player.start();

				// The controller is bound only once a player exists; setController also binds it
				// if it arrives later.
				attachController();
			}

			// Reset for the new source; getDuration fills duration in again once the player is
			// ready.
			duration = -1;
			bufferPercent = 0;
		} catch (IllegalArgumentException ex) {
			Logger.warnWithThrowable(tag, "Unable to open content: " + uri, ex);
			// Each failure is reported as what=1, extra=0 through the same handler as player
			// errors, which hides the controller and notifies the external listener.
			errorCallback.onError(player, 1, 0);
		} catch (ParamaterFormatException e) {
			errorCallback.onError(player, 1, 0);
			e.printStackTrace();
		} catch (OperationException e) {
			errorCallback.onError(player, 1, 0);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			errorCallback.onError(player, 1, 0);
			e.printStackTrace();
		} catch (IOException e) {
			errorCallback.onError(player, 1, 0);
			e.printStackTrace();
		}
	}

	private void attachController() {

		if (player == null || controller == null) {
			return;
		}

		controller.setPlayerControl(this);
		View anchorView = (View) (surfaceView.getParent() instanceof View ? (View) surfaceView.getParent() : this);
		controller.setAnchorView(anchorView);
		// Enabled only if isPlayerReady reports a state above 1 at the moment of attaching.
		controller.setEnabled(isPlayerReady());
	}

	@Override
	public void start() {
		if (isPlayerReady()) {

			if (playWhenReady) {
				try {
					player.start();
				} catch (OperationException e) {
					e.printStackTrace();
				}
			}
		}
		playWhenReady = true;

	}

	@Override
	public void seekTo(int msec) {

		try {
			// While the player is playing, the seek goes straight to it. Otherwise the position is
			// stored in the controller for PlayerBufferingListener to apply when buffering
			// completes, and a closed player is reopened. That path needs a non-null controller.
			if (player != null && player.isPlaying()) {
				Logger.debug(tag, "seekTo: before seekto current pos: " + player.getCurrentPosition());
				Logger.debug(tag, "seekTo: to seek to  pos: " + msec);

				player.seekTo(msec);
				Logger.debug(tag, "seekTo: after seek to: " + player.getCurrentPosition());

			} else {
				controller.setPendingPosition(msec);
				if (player == null) {
					openVideo();
				}
				Logger.debug(tag, "resume !!!");
			}
		} catch (OperationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the previous controller before replacing it, then binds the new one if a player is
	 * already open.
	 */
	public void setController(CMMediaController mediaController) {
		if (controller != null) {
			controller.hide();
		}
		controller = mediaController;
		attachController();

	}

	public void setSurfaceView(PlaybackKeyView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void setScreenMode(VideoScreenMode mode) {
		this.screenMode = mode;
	}

	@Override
	public void setSource(PlayState playState) {
		this.playState = playState;
	}

	public void setBufferingListener(TMPCPlayer.OnBufferingUpdateListener l) {
		this.externalBufferingListener = l;
	}

	public void setCompletionListener(TMPCPlayer.OnCompletionListener l) {
		this.completionListener = l;
	}

	public void setErrorListener(TMPCPlayer.OnErrorListener l) {
		externalErrorListener = l;

	}

	public void setVideoPath(String path) {
		setVideoPathOnly(path);
	}

	/**
	 * Only records the source and requests a relayout; playback opens when openVideo next passes
	 * its readiness check.
	 */
	public void setDataSource(String path, Map headers) {

		this.uri = path;
		this.headers = headers;

		this.surfaceView.requestLayout();
		this.surfaceView.invalidate();
	}

	public void setAutoResume(boolean autoResume) {
		this.playWhenReady = autoResume;
		// Also sets playState, so passing false makes a later buffering completion pause instead
		// of start.
		playState = autoResume ? PlayState.PLAYING : PlayState.PAUSED;
	}

	/**
	 * 暂停播放
	 */
	@Override
	public void pause() {

		if (isPlayerReady()) {
			if (player.isPlaying()) {
				try {
					player.pause();
				} catch (OperationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setVideoPathOnly(String path) {
		setDataSource(path, null);
	}

	@Override
	public int getDuration() {

		// Any call made while the player is not ready stores and returns -1.
		if (isPlayerReady()) {
			duration = player.getDuration();
			return duration;
		}

		duration = -1;
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		if (isPlayerReady()) {
			return player.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return isPlayerReady() && player.isPlaying();
	}

	@Override
	public boolean isBuffering() {
		// True only for a ready player whose state code equals 4.
		return isPlayerReady() && player.getTPlayerState() == 4;
	}

	@Override
	public int getBufferPercentage() {
		// Returns the last percentage PlayerBufferingListener stored, or 0 when no player is open.
		if (player != null) {
			return bufferPercent;
		}
		return 0;
	}

	@Override
	public PlayState getSource() {
		return this.playState;
	}

	@Override
	public VideoScreenMode getScreenMode() {
		return this.screenMode;
	}

	@Override
	public void enterFullScreenMode() {
		// The view fills the screen while the buffer stays at the video size, so the surface
		// scales the frame up.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
		Log.e("sampledev!!", "params full null");

		lp.leftMargin = 0;
		lp.topMargin = 0;

		this.surfaceView.setLayoutParams(lp);
		this.surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);

		RelativeLayout parent = (RelativeLayout) this.surfaceView.getParent();
		parent.updateViewLayout(this.surfaceView, lp);
		this.screenMode = VideoScreenMode.FULL;
	}

	@Override
	public void exitFullScreenMode() {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		// 居中
		lp.leftMargin = (screenWidth - videoWidth) / 2;
		lp.topMargin = (screenHeight - videoHeight) / 2;
		surfaceView.setLayoutParams(lp);
		RelativeLayout parent = (RelativeLayout) surfaceView.getParent();

		parent.updateViewLayout(surfaceView, lp);
		this.screenMode = VideoScreenMode.SMALL;
	}


	/**
	 * Unlike releasePlayer, this stops the player instead of resetting it; a failed stop is
	 * printed and release still runs.
	 */
	public void stopPlayback() {
		if (player != null) {
			try {
				player.stop();
			} catch (OperationException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
	}

	public boolean isPlayerReady() {
		if (player != null) {
			Logger.debug(tag, "state: " + player.getTPlayerState());
		} else {
			Logger.debug(tag, "mMediaPlayer is null");
		}

		// A state of 1 or below counts as not ready.
		if (player == null || player.getTPlayerState() <= 1) {
			return false;
		}

		return true;
	}


}
