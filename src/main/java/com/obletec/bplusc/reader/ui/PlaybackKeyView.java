/*
 * Surface view that turns touch, trackball and key input into playback control. Touches and
 * trackball motion toggle the media controller's visibility, and media keys start or pause the
 * player through the VideoPlayer. Input is acted on only when the player reports ready and a
 * controller has been set with setMediaController.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class PlaybackKeyView extends SurfaceView {

    public PlaybackKeyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // playerControl is read without a null check, so setPlayerControl must be called before
        // the view gets input. Returning false means Android sends the rest of the gesture
        // elsewhere, so each touch gesture toggles the controller once, on its down event.
        if (playerControl.isPlayerReady()) {
            if (null != mediaController) {
                togglePlayback();
            }
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Same rule as touch: the controller is toggled only when the player is ready and a
        // controller is set, and the event is not consumed.
        if (playerControl.isPlayerReady()) {
            if (null != mediaController) {
                togglePlayback();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are excluded here. They skip all handling below and go
        // straight to super.onKeyDown.
        boolean nonSystem = (keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL);

        if (playerControl.isPlayerReady() && nonSystem
                && (null != mediaController)) {

            // Play/pause and headset hook pause while playing. Otherwise they start unless
            // buffering. The key is consumed either way.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

                if (playerControl.isPlaying()) {
                    playerControl.pause();
                    mediaController.showDefault();
                } else if (!playerControl.isBuffering()) {
                    playerControl.start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!playerControl.isBuffering()) {
                    // Unlike the play/pause toggle, MEDIA_PLAY records PlayState.PLAYING as the
                    // source before starting.
                    playerControl.setSource(PlayState.PLAYING);
                    playerControl.start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                // Stop is treated like pause. Playback is only paused, and nothing happens if it
                // is already paused.
                if (playerControl.isPlaying()) {
                    playerControl.pause();
                    mediaController.showDefault();
                }
                return true;
            } else {
                // Any other key toggles the controller but is not consumed, so it still reaches
                // super.onKeyDown.
                togglePlayback();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips the controller between hidden and its default display.
     */
    private void togglePlayback() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.showDefault();
        }
    }

    /**
     * Must be set before input can have any effect, because every handler skips its work while
     * mediaController is null.
     */
    public void setMediaController(CMMediaController controller) {
        mediaController = controller;
    }

    public void setPlayerControl(VideoPlayer player) {
        playerControl = player;
    }

    VideoPlayer playerControl;
    Context context;
    CMMediaController mediaController;
}
