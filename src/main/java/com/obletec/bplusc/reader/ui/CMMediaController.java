/*
 * A media control bar drawn in its own panel window just below an anchor view. The Context
 * constructors build that window and its layout parameters, setAnchorView inflates and binds the
 * buttons and seek bar, and setPlayerControl links the player they drive. show adds the window
 * once, keeps the progress updating through uiHandler and schedules a hide after the timeout; hide
 * removes the window and stops the updates. pendingPosition, when 0 or more, takes the place of
 * the player's position on screen and is sought to when playback resumes.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

public class CMMediaController extends FrameLayout {

    /**
     * Several methods call this without a null check (togglePlayPause, syncMaxWithDuration,
     * dispatchKeyEvent, and updatePlayIcon once the pause button is bound), so it must be set
     * before they run.
     */
    MediaPlayerControl playerControl;

    private Context context;

    private View anchorView;

    private View rootView;

    private WindowManager windowManager;

    private Window popupWindow;

    private View decorView;

    private WindowManager.LayoutParams layoutParams;

    /**
     * True from the moment show adds the window until hide removes it; it stops show from adding
     * the window twice.
     */
    boolean showing = false;

    /**
     * While true, refreshProgress and updateProgress leave the bar and labels alone, so they do
     * not fight the user's drag.
     */
    boolean seeking;

    int hideTimeout = 5000;

    private ImageButton pauseButton;

    private ImageButton ffwdButton;

    private ImageButton rewButton;

    ImageButton fullscreenButton;

    private SeekBar progressBar;

    private TextView durationView;

    private TextView currentTimeView;

    StringBuilder formatBuilder;

    /**
     * Writes into formatBuilder, which formatTime empties on each call so output does not pile up.
     */
    Formatter formatter;

    private boolean floating;

    /**
     * -1 means no pending position.
     */
    int pendingPosition = -1;

    /** Fast-forward and rewind step, in ms. */
    int seekStep = 5000;

    boolean suspended = false;

    private boolean attached;

    private boolean initialized = false;

    /**
     * Installed on the window's decor view in initWindow.
     */
    private View.OnTouchListener touchListener = new MediaControllerTouchListener(this);

    // ----------------------------------------------------
    // Various listeners
    // ----------------------------------------------------

    Handler uiHandler = new MediaControlHandler(this);

    private View.OnClickListener pauseClickListener = new ControllerClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    private View.OnClickListener rewClickListener = new RewindClickListener(this);

    private View.OnClickListener fullscreenClickListener = new ScreenModeClickListener(this);

    private View.OnClickListener ffwdClickListener = new FastForwardClickListener(this);

    static String logTag = "VideoPlayerActivity";

    /**
     * The constructor used when inflating from XML: it makes no window and no layout parameters,
     * and the view acts as its own root, so onFinishInflate binds controls from its own children.
     */
    public CMMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        this.context = context;
        floating = true;
        attached = true;
    }

    public CMMediaController(Context context) {
        this(context, true);
    }

    /**
     * Creates the layout parameters and the panel window; no controls exist until setAnchorView
     * inflates them.
     */
    public CMMediaController(Context context, boolean floating) {
        super(context);
        this.context = context;
        this.floating = floating;

        initLayoutParams();
        initWindow();
    }

    /**
     * Any control may be absent from the layout, but the fullscreen button must be present once
     * playerControl is set, since it is then used without a null check.
     */
    private void bindViews(View rootView) {
        pauseButton = (ImageButton) rootView.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        ffwdButton = (ImageButton) rootView.findViewById(R.id.ffwd);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(ffwdClickListener);
        }

        rewButton = (ImageButton) rootView.findViewById(R.id.rew);
        if (rewButton != null) {
            rewButton.setOnClickListener(rewClickListener);
        }

        fullscreenButton = (ImageButton) rootView.findViewById(R.id.fulls);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        }

        progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekListener);
        }

        durationView = (TextView) rootView.findViewById(R.id.time);
        currentTimeView = (TextView) rootView.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        // A new formatter is made on each bind, using the default locale at that time.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        if (playerControl == null) {
            return;
        }
        // Full mode shows ic_media_full, and any other mode shows ic_media_notfull.
        if (playerControl.getScreenMode() == VideoScreenMode.FULL) {
            fullscreenButton.setBackgroundResource(R.drawable.ic_media_full);
        } else {
            fullscreenButton.setBackgroundResource(R.drawable.ic_media_notfull);
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, which gives 1 h 2 min 5 s and the text "1:02:05"; 65000 ms
     * gives "01:05" because hours are shown only when above 0.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);

        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Clamps the position to the range from 0 to the duration; for example, 12000 with a duration
     * of 10000 shows 10000. The return value is always 0.
     */
    final int updateProgress(int position) {
        if (playerControl != null && !seeking) {

            Logger.debug(logTag, "setPlayProgress:  play progress: " + position);
            Logger.debug(logTag, "setPlayProgress: current MAX: " + progressBar.getMax());

            int duration = playerControl.getDuration();
            if (position > duration)
                position = duration;

            if (position < 0)
                position = 0;

            Logger.debug(logTag, "setPlayProgress: before set pos: " + position);

            if (progressBar != null) {
                progressBar.setProgress(position);
            }

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(position));
            }
        }
        return 0;
    }

    /**
     * PolicyManager is an internal platform class, so makeNewWindow is reached by reflection.
     * Android 6 dropped it; there the window is a PhoneWindow made directly.
     */
    private void initWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        try {
            Class policyManagerClass = Class.forName("com.android.internal.policy.PolicyManager");
            Log.i(logTag, policyManagerClass.toString());

            Method[] methods = policyManagerClass.getMethods();

            Method makeNewWindowMethod = null;

            for (int i = 0; i < methods.length; i++) {
                // When more than one method name matches, the last match is used.
                if (methods[i].getName().endsWith("makeNewWindow")) {
                    makeNewWindowMethod = methods[i];
                }
            }
            // When no method matched, this throws NullPointerException, which the catch below
            // handles by building a PhoneWindow directly.
            Log.i(logTag, makeNewWindowMethod.toString());
            popupWindow =
                    (Window) makeNewWindowMethod.invoke(null, new Object[] {
                            context
                    });
        } catch (Exception e) {
            try {
                popupWindow = (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                        .getConstructor(Context.class).newInstance(context);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        popupWindow.setWindowManager(windowManager, null, null);

        // Window features must be requested before content is set, or the platform throws
        // AndroidRuntimeException.
        popupWindow.requestFeature(Window.FEATURE_NO_TITLE);

        decorView = popupWindow.getDecorView();
        decorView.setOnTouchListener(touchListener);

        // This controller becomes the window's content; setAnchorView later fills it with the
        // inflated controls.
        popupWindow.setContentView(this);
        // 设置背景透明
        popupWindow.setBackgroundDrawableResource(android.R.color.transparent);
        popupWindow.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // Top gravity makes y in updateFloatingLayout an offset from the top of the screen; the
        // width is also set there.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it, so the video
        // screen stays usable while the bar is shown.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.token = null;
        layoutParams.windowAnimations = 0;

        Log.e("developer", "initfloatingwindowlayout");

    }

    private void updateFloatingLayout() {
        int[] location = new int[2];

        anchorView.getLocationOnScreen(location);

        // we need to eventually adjust this if the layout of the UI changes
        // or if the video resolution is not what we expect

        layoutParams.width = anchorView.getWidth();
        // Places the bar just below the anchor; for example, an anchor at y=200 that is 400 high
        // puts the bar at y=600.
        layoutParams.y = location[1] + anchorView.getHeight();

    }

    final int refreshProgress() {
        int position = 0;

        if (playerControl != null && !seeking) {
            // A pending position is shown instead of the player's own position.
            if (pendingPosition >= 0) {
                position = pendingPosition;
            } else {
                position = playerControl.getCurrentPosition();
                Logger.debug(logTag, "setProgress: current position: " + position);
            }

            updateProgress(position);

            // set the buffered second progress.
            if (progressBar != null) {
                int bufferTime = playerControl.getBufferPercentage();
                Logger.debug(logTag, "already bufferred time: " + bufferTime);
                // The buffer percentage is scaled to the bar's range; for example, 40 with a max
                // of 200000 gives 80000. The long cast stops the product overflowing int once the
                // max goes past about 21.4 million.
                progressBar.setSecondaryProgress(
                        (int) ((long) bufferTime * progressBar.getMax() / 100));
            }

            int duration = playerControl.getDuration();

            if (durationView != null) {
                durationView.setText(formatTime(duration));
            }

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(Math.max(0, Math.min(position, duration))));
            }
        }
        // Returns 0 when there is no player or a drag is in progress.
        return position;
    }

    final void updatePlayIcon() {
        if (rootView == null || pauseButton == null) {
            return;
        }

        // The icon follows the stored play state, not isPlaying: while PLAYING it offers pause.
        if (playerControl.getSource() == PlayState.PLAYING) {
            // is playing, display icon to supply pause
            Logger.debug(logTag, "is playing, update to pause icon");
            pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            // is pause, display icon to supply play
            Logger.debug(logTag, "is pause,update to playing icon");
            pauseButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    final void togglePlayPause() {
        if (playerControl.getSource() == PlayState.PLAYING) {
            Logger.debug(logTag, "to pause, update to pause state");
            playerControl.setSource(PlayState.PAUSED);
            // The state becomes PAUSED even when the player is not running; pause is called only
            // if it is.
            if (playerControl.isPlaying()) {
                playerControl.pause();
            }
        } else {
            Logger.debug(logTag, "to play, update to play state");
            playerControl.setSource(PlayState.PLAYING);
            // When the player is not buffering, only the stored state changes. Otherwise playback
            // starts, jumps to a pending position above 0 and clears suspended.
            if (playerControl.isBuffering()) {
                playerControl.start();

                if (pendingPosition > 0) {
                    playerControl.seekTo(pendingPosition);
                }
                suspended = false;
            }
        }

        updatePlayIcon();
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    public int setPendingPosition(int pendingPosition) {
        // Returns the value just stored.
        return this.pendingPosition = pendingPosition;
    }

    /**
     * show and hide do nothing until this has been called; each call throws away the old controls
     * and inflates and binds new ones.
     */
    public void setAnchorView(View view) {
        anchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        removeAllViews();
        View v = inflateControllerView();
        addView(v, frameParams);
    }

    public void setPlayerControl(MediaPlayerControl player) {
        playerControl = player;
        updatePlayIcon();
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void syncMaxWithDuration() {
        // progressBar must be bound, since setMax uses it without a null check.
        setMax(playerControl.getDuration());
        suspended = false;
    }

    public void setMax(int max) {
        Logger.debug(logTag, "max: " + max);
        progressBar.setMax(max);
    }

    protected View inflateControllerView() {
        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.cm_media_controller, null);
        bindViews(rootView);
        return rootView;
    }

    public void show(int timeout) {
        // Only the first call adds the window; later calls refresh the icon and the timers.
        if (!showing && anchorView != null) {

            refreshProgress();

            if (pauseButton != null) {
                pauseButton.requestFocus();
            }

            updateFloatingLayout();

            windowManager.addView(decorView, layoutParams);
            showing = true;
        }
        updatePlayIcon();
        // 2: keep the progress updated, 1: hide after the timeout
        uiHandler.sendEmptyMessage(2);
        Message msg = uiHandler.obtainMessage(1);
        // With a timeout of 0 no new hide is scheduled, and a hide queued by an earlier call is
        // left to fire.
        if (timeout != 0) {
            uiHandler.removeMessages(1);
            uiHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public void showDefault() {
        show(10000);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean triggered = true;
        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN without repeat acts, so held or released media keys are
        // consumed without doing anything.
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                showDefault();
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !playerControl.isPlaying()) {
                playerControl.setSource(PlayState.PLAYING);
                playerControl.start();
                updatePlayIcon();
                showDefault();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && playerControl.isPlaying()) {
                playerControl.pause();
                updatePlayIcon();
                showDefault();
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            triggered = super.dispatchKeyEvent(event);

        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
        } else {
            showDefault();
            triggered = super.dispatchKeyEvent(event);
        }
        return triggered;
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        if (anchorView == null) {
            return;
        }
        if (showing) {
            try {
                // Only the progress updates (message 2) are cancelled; a queued hide still fires
                // and is a no-op once showing is false.
                uiHandler.removeMessages(2);
                windowManager.removeView(decorView);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    @Override
    public void onFinishInflate() {
        // rootView is non-null here only when the XML constructor set it to this view.
        if (rootView != null) {
            bindViews(rootView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the bar for 10 seconds and consumes the event.
        showDefault();
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        showDefault();
        // Returning false leaves the trackball event for other handlers.
        return false;
    }

    /**
     * The fullscreen button is not enabled or disabled here.
     */
    public void setEnabled(boolean enabled) {
        if (pauseButton != null)
            pauseButton.setEnabled(enabled);
        if (ffwdButton != null)
            ffwdButton.setEnabled(enabled);
        if (rewButton != null)
            rewButton.setEnabled(enabled);
        if (progressBar != null)
            progressBar.setEnabled(enabled);

        super.setEnabled(enabled);
    }

}
