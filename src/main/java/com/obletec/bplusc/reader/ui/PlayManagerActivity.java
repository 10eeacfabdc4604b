/*
 * Full-screen landscape playback of a video whose address comes in the "URL" extra. onCreate
 * normalises the address in parseUrl, then checks for the video plugin. Only when it is installed
 * does setupScreen show a loading dialog, add a PlaybackKeyView and call createPlayer, which wires
 * the VideoPlayer, the CMMediaController and this activity as listener. Player callbacks then show
 * or hide the loading dialog while buffering, finish the activity on completion and show a
 * non-cancelable error dialog on failure. onPause saves the position and stops playback, and
 * onResume seeks back to it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Region;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;
import com.temobi.android.player.TMPCPlayer;

public class PlayManagerActivity extends CMActivity implements TMPCPlayer.OnBufferingUpdateListener,TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener {

	public static String TAG = "VideoPlayerActivity";
	
	RelativeLayout screenLayout;
	String videoUrl = null;
	
	private String formattedUrl = null;
	private SurfaceView surfaceView = null;
	
	private int savedPosition = 0; 
	private int bufferingPercent = 0;
	
	boolean wasPlaying = true;
	VideoPlayer player = null;
	CMMediaController mediaController = null;
	protected ModelessDialogHolder loadingDialog = null;
	

	/**
	 * formattedUrl must already be set by parseUrl. The same controller is given to both the
	 * player and the view so they drive each other.
	 */
	private void createPlayer(PlaybackKeyView playbackView) {
		Logger.debug(TAG, " enter createPlayer");
		player = new VideoPlayer(this, playbackView);
		mediaController = new CMMediaController(this);

		player.setVideoPath(formattedUrl);
		player.setErrorListener(this);
		player.setBufferingListener(this);
		player.setCompletionListener(this);
		player.setController(mediaController);
		playbackView.setMediaController(mediaController);
		playbackView.setPlayerControl(player);
	}
	
	/**
	 * When the plugin is missing it shows the download prompt and returns false. onCreate then
	 * skips setupScreen, so player stays null, and onPause and onResume check for that.
	 */
	private boolean isPluginReady() {
		boolean isInstalled = PluginUtils.isVideoPluginInstalled();
		if (!isInstalled) {
			ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 2);
			dialog.setMessageText(R.string.plug_in_video_download_confirm);
			dialog.setPositiveButton(R.string.confirm_button, new PluginManageClickListener(this, dialog));
			dialog.setNegativeButton(R.string.plug_in_manage_status_cancel, new VideoOpenClickListener(this, dialog));
			dialog.show();
		}
		return isInstalled;
	}

	/**
	 * The dialog is built once and reused for every buffering start. The isShowing check keeps
	 * repeated onBufferingBegin calls from stacking it.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ModelessDialogHolder(this, false);
			loadingDialog.refresh();
			loadingDialog.setCancelCallback(new PlayManagerCancelListener(this));
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.showSafely();
		}
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismissSafely();
			}
		}
	}

	/**
	 * The loading dialog appears before the player exists. The new PlaybackKeyView is added to the
	 * layout before createPlayer attaches the player to it.
	 */
	private void setupScreen() {
		showLoading();
		
		screenLayout = (RelativeLayout) findViewById(R.id.video_screen);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		screenLayout.gatherTransparentRegion(new Region(0, 0, width, height));
		
		PlaybackKeyView playbackView = new PlaybackKeyView(this);
		screenLayout.addView(playbackView);
		
		createPlayer(playbackView);
	}
	
	void parseUrl() {
    	String urlStr = this.getIntent().getStringExtra("URL");
        videoUrl = urlStr;
        Log.d(TAG, "video path = " + urlStr);
        if (urlStr != null && urlStr.startsWith("rtsp")) {
        	String[] substr = urlStr.split("/");
        	Log.d(TAG, "first substr = " + substr[2]);
        	String part = substr[2];
        	// add the default RTSP port when the host part has none
        	if (part.indexOf(":") < 0) {
        		part += ":554";
        		urlStr = urlStr.replace(substr[2], part);
		}
	    }
        formattedUrl = urlStr;
        Log.d(TAG, "formated video path = " + formattedUrl);
	}

	@Override
	public void onBufferingBegin(TMPCPlayer tmpcPlayer) {
		showLoading();
	}

	@Override
	public void onBufferingComplete(TMPCPlayer tmpcPlayer) {
		hideLoading();
	}

	@Override
	public void onBufferingUpdate(TMPCPlayer tmpcPlayer, int percent) {
		bufferingPercent = percent;
	}

	@Override
	public void onCompletion(TMPCPlayer tmpcPlayer) {
		Logger.debug(TAG, "onComplete...");
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, " enter oncreate");
        // Must come before setContentView, which is why it follows super.onCreate but precedes the
        // layout below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        setContentView(R.layout.activity_video_player);
        
        parseUrl();
        boolean pluginIsInstalled = isPluginReady();
        if(pluginIsInstalled)
        {
        	setupScreen();
        } 
	}

	@Override
	public boolean onError(TMPCPlayer tmpcPlayer, int errorType, int errcode) {
		Log.d(TAG, "error occurs!!!");
		hideLoading();
		
		ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
		dialog.setMessageText(R.string.network_error_hint).setPositiveButton(R.string.setting_alert_ok, new DismissFinishClickListener(this, dialog));
		dialog.setCancelable(false);
		dialog.show();
		// Returning true tells the player the error is handled. The dialog cannot be cancelled, so
		// its OK button is the way out.
		return true;
	}

	/**
	 * Saves position and playing state before stopping, because stopPlayback ends the session that
	 * onResume later resumes from savedPosition.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			savedPosition = player.getCurrentPosition();
			wasPlaying = player.isPlaying();
			
			player.stopPlayback();
		}
	}


	@Override
    protected void onResume() {
        super.onResume();

        // Forces landscape on every resume, but only calls setRequestedOrientation when it is not
        // already set.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { 
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.e("devuser","1");
		} 
        Log.e("devuser","2");
        if (player != null) {
        	player.setAutoResume(true);
        	player.seekTo(savedPosition);
        	Log.e("devuser","3");
        }
        Log.e("devuser","4");
    }
}
