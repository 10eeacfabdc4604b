package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Media player encapsulation class.
 * 
 */
class MediaPlayerWrapper {
    /**
     * Media player.
     */
    MediaPlayer mediaPlayer;
    /**
     * Flag to indicate that whether the media player is in prepared status or not.
     */
    boolean prepared;
    /**
     * Handler to handle message from media player.
     */
    Handler handler;

    /**
     * The owning BookPlayerInterface supplies the context, start position and file stream, and
     * sends the broadcasts.
     */
    final BookPlayerInterface owner;

    /**
     * The four listeners are built once per wrapper and attached to the MediaPlayer on each load.
     */
    MediaPlayer.OnBufferingUpdateListener bufferingListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnPreparedListener preparedListener;

    /**
     * @param owner
     * @param context
     */
    public MediaPlayerWrapper(final BookPlayerInterface owner, final Context context) {
        // Constructing a wrapper also writes the context into the owner. BookPlayerInterface's own
        // code does not set it, so its sendAction and the toasts depend on this.
        this.owner = owner;
        mediaPlayer = null;
        prepared = false;
        bufferingListener = new BufferingListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        preparedListener = new PreparedListener2(this);

        mediaPlayer = new MediaPlayer();
        // The partial wake lock keeps the CPU running during playback with the screen off;
        // setWakeMode needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        owner.context = context;
    }

    /**
     * Seek to the given time
     * 
     * @param offset
     *            An offset within the song in milliseconds.
     * @returns Returns the offset
     */
    public long seekTo(final long offset) {
        // The offset is cast to int, so values above Integer.MAX_VALUE milliseconds (about 24.8
        // days) wrap. The offset is returned unchanged even when no player exists.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) offset);
        }

        return offset;
    }

    /**
     * Set message handler for media player.
     * 
     * @param handler
     */
    public void setHandler(final Handler handler) {
        this.handler = handler;
    }

    /**
     * Load the book by the the path and offset.
     * 
     * @param path
     * @param offset
     */
    public void load(final String path, final long offset) {
        //clear the buffer counter
        TimeFormatter.cachedSeconds = 0;
        
        // Saved for PlayerMessageHandler, which seeks to it once message 2 reports the player
        // prepared.
        owner.startPosition = offset;
        // reset returns a reused player to the idle state that setDataSource requires; the
        // listeners are then attached again.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);

        try {

            // A data source is set and prepared only while isStreaming() is true, which means the
            // activity exists and is not online. Otherwise the player stays reset.
            if (owner.isStreaming()) {
                if (owner.fileStream != null) {
                    try {
                        owner.fileStream.close();
                    } catch (final IOException closeEx) {
                        Logger.verbose("ListeningBook", "IOException");
                    }
                }
                // The stream is kept in the owner. It is closed before the next file is opened,
                // and again by the owner's release.
                owner.fileStream = new FileInputStream(path);

                if (owner.fileStream != null) {
                    final FileDescriptor fd = owner.fileStream.getFD();
                    mediaPlayer.setDataSource(fd);
                }
            }

            if (owner.isStreaming()) {
                // prepare blocks until the file is ready, so prepared is set right after.
                // PreparedListener2 also sets it and posts message 2 when the player reports
                // prepared.
                mediaPlayer.prepare();

                prepared = true;
            }

        } catch (final IOException e) {
            Logger.verbose("ListeningBook", "IOException");
            final String bookName = owner.getBookTitle();
            final String text = owner.context.getString(R.string.song_can_not_play, bookName);
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            owner.broadcastFinish();
        } catch (final IllegalArgumentException e) {
            
            // This clause must come before RuntimeException, its superclass; the reverse order
            // would not compile. It handles the error the same way as the IOException case.
            Logger.verbose("ListeningBook", "IllegalArgumentException");
            final String bookName = owner.getBookTitle();
            final String text = owner.context.getString(R.string.song_can_not_play, bookName);
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            owner.broadcastFinish();
        } catch (final RuntimeException e) {
            // Recreate the shared player after a runtime failure
            Logger.verbose("ListeningBook", "RuntimeException");
            if (null != BookPlayerInterface.player)
                BookPlayerInterface.player.release();
            // The shared player is replaced, but this call keeps running on the old wrapper: the
            // stop below acts on it and sends the state-changed broadcast.
            BookPlayerInterface.player = new MediaPlayerWrapper(owner, owner.context);

            stop();
            
        	final String bookName = owner.getBookTitle();
            final String text = owner.context.getString(R.string.song_can_not_play, bookName);
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            owner.broadcastFinish();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Start playing.
     */
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        // The beginplay action is broadcast even when there is no player to start.
        owner.sendAction("com.renvilia.reader.qljx.listeningbook.beginplay");
    }

    /**
     * Pause playing.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stop playing and reset.
     */
    public void stop() {
        // Only a prepared player is stopped and reset, because stop is invalid in the idle state.
        // The state-changed broadcast goes out either way.
        if (prepared) {
            prepared = false;

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            
        }

        owner.sendAction("com.renvilia.reader.qljx.listeningbook.playstatechanged");
    }

    public boolean isPlaying() {
        // MediaPlayer.isPlaying is asked only once the player is prepared, so an idle or reset
        // player reads as not playing.
        if (prepared) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    public long getDuration() {
        long result = 0;

        // Reading the duration in an invalid state can throw; that case, or a missing player,
        // gives 0.
        try {
            if (mediaPlayer != null) {
                result = mediaPlayer.getDuration();
            }

        } catch (final Exception ex) {
            result = 0;
        }

        return result;
    }

    public int getCurrentPosition() {
        int result = 0;

        try {
            if (mediaPlayer != null) {
                result = mediaPlayer.getCurrentPosition();
            }
        } catch (final Exception ex) {
            result = 0;
        }

        return result;
    }

    /**
     * Release the media player.
     */
    public void release() {
        // The MediaPlayer is released, but the field is kept and prepared is unchanged, so this
        // wrapper must not be used afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Set prepared ready status to false.
     */
    public void setNotPrepared() {
        // Only the flag changes; the MediaPlayer keeps its state, but the methods guarded by
        // prepared treat it as not ready.
        prepared = false;
    }

}
