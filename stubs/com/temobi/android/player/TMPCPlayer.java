package com.temobi.android.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the Temobi TMPCPlayer SDK (streaming video player plug-in), which no registry
 * serves. It holds only the members the app calls and hands the playing on to
 * android.media.MediaPlayer. States: 0 idle, 1 source set, 2 ready (paused), 3 playing,
 * 4 buffering, 5 completed.
 */
public class TMPCPlayer {

    public static class OperationException extends Exception {
        public OperationException(String message) {
            super(message);
        }
    }

    public static class ParamaterFormatException extends Exception {
        public ParamaterFormatException(String message) {
            super(message);
        }
    }

    public interface OnBufferingUpdateListener {
        void onBufferingBegin(TMPCPlayer player);

        void onBufferingComplete(TMPCPlayer player);

        void onBufferingUpdate(TMPCPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(TMPCPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(TMPCPlayer player, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TMPCPlayer player, int width, int height);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private int state;
    private int bufferPercent;
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener sizeListener;

    private TMPCPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            state = 2;
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(this, mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (bufferingListener != null) {
                bufferingListener.onBufferingComplete(this);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this, percent);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = 5;
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = 0;
            return errorListener != null && errorListener.onError(this, what, extra);
        });
    }

    /** The plug-in folder, APN and link arguments only tuned the SDK's own network code. */
    public static TMPCPlayer createPlayer(String pluginDir, Object context, byte apn, Object proxy, int port,
            Object userAgent, SurfaceHolder holder) throws ParamaterFormatException, OperationException {
        if (pluginDir == null) {
            throw new ParamaterFormatException("no plug-in folder");
        }
        TMPCPlayer player = new TMPCPlayer();
        player.setDisplay(holder);
        return player;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void setDataSource(String uri) throws IOException {
        mediaPlayer.setDataSource(uri);
        state = 1;
    }

    public void setDisplay(SurfaceHolder holder) {
        if (holder != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setApn(byte apn) {
    }

    public void SetDisplayOutside(boolean outside) {
    }

    public void set_LinkType(int linkType) {
    }

    /** The first start buffers (prepares); once ready it plays. */
    public void start() throws OperationException {
        if (state == 1) {
            state = 4;
            if (bufferingListener != null) {
                bufferingListener.onBufferingBegin(this);
            }
            mediaPlayer.prepareAsync();
        } else if (state == 2 || state == 3 || state == 5) {
            mediaPlayer.start();
            state = 3;
        } else if (state != 4) {
            throw new OperationException("start in state " + state);
        }
    }

    public void pause() throws OperationException {
        if (state == 3) {
            mediaPlayer.pause();
            state = 2;
        }
    }

    public void stop() throws OperationException {
        if (state == 0) {
            throw new OperationException("stop in state 0");
        }
        mediaPlayer.stop();
        state = 0;
    }

    public void seekTo(int msec) throws OperationException {
        if (state < 2 || state == 4) {
            throw new OperationException("seek in state " + state);
        }
        mediaPlayer.seekTo(msec);
    }

    public void reset() {
        mediaPlayer.reset();
        state = 0;
    }

    public void release() {
        mediaPlayer.release();
        state = 0;
    }

    public boolean isPlaying() {
        return state == 3 && mediaPlayer.isPlaying();
    }

    /** A live stream has no duration and cannot seek. */
    public boolean isSeekable() {
        return getDuration() > 0;
    }

    public int getCurrentPosition() {
        return state >= 2 && state != 4 ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return state >= 2 && state != 4 ? mediaPlayer.getDuration() : 0;
    }

    public int getTPlayerState() {
        return state;
    }

    public int getAlreadyBufferTime() {
        return bufferPercent;
    }
}
