/*
 * Plays a chapter's audio while it is still downloading. A StreamDownloadHelper writes the stream
 * to a local file and reports progress through setTotalSize, notifyDownloadedBytes,
 * onDownloadComplete and reportException, and this class builds a MediaPlayer over that growing
 * file, rebuilding it once enough new data has arrived. Positions are kept in milliseconds and
 * multiplied by 4 to compare with byte counts, and mOffset, the point in the track where the
 * current download file begins, plus the player's own position gives the place in the whole track.
 * mMediaState steers the flow: BUFFERING until 40960 bytes arrive, then PLAYING,
 * CONTINUE_BUFFERING when a partial file has been used up, and UNINITIALIZED between players.
 * startStreaming begins each download, download callbacks post their UI work as runnables, and
 * release() nulls the handler and runnables, so it comes last.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StreamPlayer
{
    private static final String TAG = "ListeningBook";

    /**
     * One-shot flag set by restartDownload so that the next startPlayback skips its seek, because
     * the new download already begins at the wanted position; startPlayback clears it again.
     */
    private boolean mSkipSeek = false;

    /**
     * Main-thread handler for the progress and buffer runnables; release() sets it to null, which
     * is why most posting sites check it first.
     */
    protected android.os.Handler mHandler = new android.os.Handler();

    /**
     * Receives numeric message codes for errors and connection problems; created in the
     * constructor and set to null by release().
     */
    PlaybackHandler mPlayHandler = null;

    /**
     * Provides the local file that every MediaPlayer in this class is built on, and is stopped
     * with requestStop(31) before each restart or reset.
     */
    StreamDownloadHelper mDownloader = null;

    /**
     * The player in use, or null while buffering, between rebuilds, or after a failed preparation.
     */
    protected MediaPlayer mMediaPlayer = null;

    /**
     * Holds the player built by seekTo before it is promoted to mMediaPlayer.
     */
    MediaPlayer mTmpMediaPlayer = null;

    /**
     * Last player built by createPlayer; set to null when preparation fails, which is how
     * createPlayer reports failure.
     */
    private MediaPlayer mStreamingMediaPlayer = null;

    /**
     * Set only by pause() and cleared by resume(), so resume() acts only after pause() has run.
     */
    private boolean mPause = false; // 是否暂停

    /**
     * Length in ms of the partial file the last player held, taken by transferBuffer; it marks
     * where the next buffer has to start.
     */
    int mCurPosition = 0;

    /**
     * Last DataLoadedRunnable posted by postResumeTask, kept so that reset and resetPlayback can
     * remove it from the handler.
     */
    protected Runnable mTask = null;

    /**
     * Byte size of the download as reported by setTotalSize; it caps the range used for the
     * buffering percentage.
     */
    long mTotalSize = 0;

    /**
     * Track length in ms, used for the seek bar scale and for clamping positions; nothing in this
     * class assigns it.
     */
    public long mTotal = 0;

    /**
     * Track position in ms where the current download file starts; -1 means unset, so
     * startStreaming adopts its argument only while the value is still -1.
     */
    long mOffset = -1L;

    /**
     * Position in ms that the latest download was asked to start from; startPlayback seeks by its
     * difference from mOffset.
     */
    private long mOldOffsetInSecond = 0;

    /**
     * Last seek target in ms, which getCurrentPosition reports while no player exists.
     */
    private long mSeekToPos = 0;

    /**
     * Player position in ms cached by the progress loop.
     */
    int mPlayPosition = 0;

    PlayerState mMediaState = PlayerState.UNINITIALIZED;

    /**
     * True once the downloader reports the whole file; seekTo then installs the final completion
     * listener instead of the transferring one.
     */
    boolean mDownloadComplete = false;

    /**
     * Network flag set by setNetworkState and cleared by reportException; it decides whether
     * running out of data leads to a reconnect or to a wait.
     */
    boolean mConnected = true;

    /**
     * Once set by finishActivity or setInterrupted, the download callbacks return at once; nothing
     * in this class clears it.
     */
    private boolean mHasInterruptted = false;

    /**
     * True only while the controls are enabled and the current chapter has a next chapter.
     */
    public boolean hasNextListeningBook = false;

    /**
     * Used for strings, wake locks and broadcasts; resume() and togglePlayPause cast it to
     * ListeningBookActivity without a check.
     */
    Context mContext;

    TextView mMediaTimeDisplay;

    SeekBar mSeekBar;

    TextView mTitleDisplay;

    /**
     * Shows the loading percentage; it is hidden when the controls are enabled.
     */
    TextView mStatusDisplay;

    private Button mPlayPauseButton;

    private Button mNextButton;

    private Button mPreviousButton;

    /**
     * Chapter being played; its next and previous links decide which navigation buttons get
     * enabled.
     */
    ChapterInfo2 mCurrentListeningBook = null;

    /**
     * Bytes of the current download file received so far, counted from mOffset and not from the
     * start of the track.
     */
    long mBytesDownloaded;

    /** 当前流播放路径信息 */
    String mDataSource;

    // 流数据文件句柄
    FileInputStream mFileInputStream;
    
    /**
     * Listeners come in pairs: the transferring ones go on a player over a file that is still
     * growing, the others on a player over the complete file.
     */
    MediaPlayer.OnCompletionListener mListenerCompletionTransferring = new PartCompletionListener(this);

    MediaPlayer.OnCompletionListener mListenerCompletion = new PlaybackCompletionListener(this);

    MediaPlayer.OnPreparedListener mListenerPreparedTransferring = new PreparedListener(this);

    MediaPlayer.OnPreparedListener mListenerPrepared = new CompletePreparedListener(this);

    MediaPlayer.OnErrorListener mListenerError = new PlaybackErrorListener(this);

    /**
     * Self-rescheduling runnables posted on mHandler; reset, resetPlayback and stopProgressUpdater
     * remove them.
     */
    protected Runnable mBufferProgressUpdater = new SecondaryProgressUpdater(this);

    protected Runnable mPlayProgressUpdater = new PlaybackRefresher(this);

    /**
     * Builds a player over the file's descriptor and prepares it synchronously. With a null file,
     * an unprepared player comes back. An IOException or runtime exception sends code 5 to
     * mPlayHandler, releases the player and returns null, after resetPlayback has already
     * restarted streaming from mOldOffsetInSecond.
     */
    MediaPlayer createPlayer(File fileInput)
    {
        mStreamingMediaPlayer = new MediaPlayer();
        try
        {
            if (null != fileInput)
            {
                // 播放流
                mFileInputStream = new FileInputStream(fileInput);

                mStreamingMediaPlayer.setDataSource(mFileInputStream.getFD());

                mStreamingMediaPlayer.prepare();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Logger.error(TAG, "StreamingMediaPlayer. IOException.....");

            if (mPlayHandler != null)
            {
                mPlayHandler.sendEmptyMessage(5);
            }
            mStreamingMediaPlayer.release();
            mStreamingMediaPlayer = null;
        }
        catch (IllegalArgumentException e)
        {
            // IllegalArgumentException is a RuntimeException, so this clause has to stay above the
            // RuntimeException clause below, or Java rejects it as unreachable.
            Logger.error(TAG, "StreamingMediaPlayer. IllegalArgumentException");

            if (mPlayHandler != null)
            {
                mPlayHandler.sendEmptyMessage(5);
            }
            mStreamingMediaPlayer.release();
            mStreamingMediaPlayer = null;
        }
        catch (RuntimeException e)
        {
            Logger.error(TAG, "StreamingMediaPlayer. RuntimeException");

            if (mPlayHandler != null)
            {
                mPlayHandler.sendEmptyMessage(5);
            }
            mStreamingMediaPlayer.release();
            mStreamingMediaPlayer = null;
        }
        finally
        {
            Logger.error(TAG, "StreamingMediaPlayer. finally...///..//");
            // The stream is closed on every path and the field cleared, so the next call opens a
            // new one.
            if (null != mFileInputStream)
            {
                try
                {
                    mFileInputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Logger.error(TAG, "StreamingMediaPlayer. close file failed");
                }
                mFileInputStream = null;
            }
        }
        // A null player here means preparation failed, so the whole stream is restarted instead of
        // returning a half-built player.
        if (null == mStreamingMediaPlayer)
        {
            resetPlayback();
        }
        return mStreamingMediaPlayer;
    }

    /**
     * Throws away the current download and player and starts a new download at uiResumeSecond.
     * Both offsets are set to that value and mSkipSeek is set, so startPlayback does not seek into
     * a file that already begins at the requested point. Because mOffset is no longer -1,
     * startStreaming keeps it.
     */
    final void restartDownload(long uiResumeSecond)
    {
        mSkipSeek = true;
        mOffset = uiResumeSecond;
        mOldOffsetInSecond = mOffset;
        mDownloader.requestStop(31);
        mDownloader.deleteDownloadFile();
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaState = PlayerState.UNINITIALIZED;
        Logger.verbose(TAG, " need starting new download ");
        startStreaming(mDataSource, mOffset, mCurrentListeningBook);
    }

    /**
     * Wires up the views, creates the message handler, makes sure the Books directory exists under
     * the app files directory, deletes any leftover downloadingMedia.dat, and then gets the
     * downloader bound to this player.
     */
    public StreamPlayer(Context c, TextView timeDisplay, TextView titleDisplay, SeekBar seekBar,
            TextView statusDisplay, Button playPauseButton, Button nextButton, Button previousButton)
    {
        mContext = c;
        mMediaTimeDisplay = timeDisplay;
        mSeekBar = seekBar;
        mTitleDisplay = titleDisplay;
        mStatusDisplay = statusDisplay;
        mPlayPauseButton = playPauseButton;
        mNextButton = nextButton;
        mPreviousButton = previousButton;
        mPlayHandler = new PlaybackHandler(this);

        // Create space isn't on card
        String sdcardPath = c.getApplicationContext().getFilesDir().getAbsolutePath() + "/Reader_qljx/Books/";
        File fileTmp = new File(sdcardPath);

        // An existing directory may still hold a download file from earlier use, while a missing
        // directory is created.
        if (fileTmp.exists())
        {
            File downLoadFile = new File(sdcardPath, "downloadingMedia.dat");

            if (null != downLoadFile && downLoadFile.exists())
            {
                downLoadFile.delete();
            }
        }
        else
        {
            fileTmp.mkdirs();
        }
        mDownloader = StreamDownloadHelper.getInstance(this);
    }

    /**
     * Float percentage of a over b, so 20480 of 40960 gives 50. A zero b does not throw but gives
     * Infinity or NaN, which fail the callers' 0 to 100 check, so the status text is hidden.
     */
    private float percentOf(long a, long b)
    {
        return (float) a / (float) b * 100.0f;
    }

    /**
     * Drops the player and starts a new download at uiResumeSecond. mOffset keeps its value, so
     * startPlayback later seeks by uiResumeSecond minus mOffset; with mOffset 60000 and a resume
     * point of 90000 that seek is 30000 ms.
     */
    private void reconnect(long uiResumeSecond)
    {
        Logger.debug(TAG, "doReconnect: " + uiResumeSecond);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        startStreaming(mDataSource, uiResumeSecond, mCurrentListeningBook);
    }
    
    /**
     * With no player, this sends code 2 to the handler while buffering or code 1 when
     * uninitialized; with a player it only logs.
     */
    private void checkConnection()
    {
        if (mMediaPlayer == null) {
        	Logger.debug(TAG, "reConnect(), mMediaPlayer == null");
        	if ( mPlayHandler !=  null ){
        		if(mMediaState == PlayerState.BUFFERING || mMediaState == PlayerState.CONTINUE_BUFFERING){
        			mPlayHandler.sendEmptyMessage( 2 );
        		} else if ( mMediaState == PlayerState.UNINITIALIZED ) {
        			mPlayHandler.sendEmptyMessage( 1 );
        		}
        	}
        } else {
        	Logger.debug(TAG, "StreamingMediaPlayer. disconnected, now playing, paused");
        }
    }

    /**
     * Only writes a log line.
     */
    final void showDialog()
    {
        Logger.info(TAG, "showDialog in Listening");
    }

    /**
     * Builds the first player for a download. Unless restartDownload has just run, it seeks by
     * mOldOffsetInSecond minus mOffset, which is 0 on a fresh start. The transferring completion
     * listener is set because the download may still be running, and the button shows pause;
     * playback is not started here.
     */
    final void startPlayback()
    {
        try
        {
            // On failure createPlayer returns null after it has restarted streaming itself, so
            // nothing more is done here.
            mMediaPlayer = createPlayer(mDownloader.getDownloadFile());
            if (mMediaPlayer != null)
            {
                // seek到新的起始位置，如果是第一次播放或者seek到已经缓冲的范围，则此值为0
                if(!mSkipSeek)
                {
                    mMediaPlayer.seekTo((int) mOldOffsetInSecond - (int) mOffset);
                }
                else
                {
                    mSkipSeek = false;
                }
              mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
              mMediaPlayer.setOnErrorListener(mListenerError);
              mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);              
		      mMediaPlayer.setOnPreparedListener(mListenerPrepared);
              mMediaPlayer.setOnCompletionListener(mListenerCompletionTransferring);
                
              mPlayPauseButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_pause));

            }
        }
        catch (Exception e)
        {
            Logger.debug(TAG, "StreamingMediaPlayer.startMediaPlayer(),exception: e= "
                    + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the player over a partial file can be rebuilt over the larger file. It
     * compares the bytes received with the bytes the old player held, mCurPosition times 4, plus a
     * 4000-byte margin. Example: a 50000 ms player held 200000 bytes; with 203000 received, which
     * is not above 204000, it waits, while with 250000 received it rebuilds and seeks to 50000.
     */
    final void transferBuffer()
    {
        try
        {
            if (mMediaPlayer != null)
            {
                // The duration of the partial file is the point where the next player must resume.
                mCurPosition = mMediaPlayer.getDuration();
                Logger.debug(TAG, "StreamingMediaPlayer. curPosition: " + mCurPosition);

            }
            long secondBytes = (long) ((double) mCurPosition * 4.0d);
            Logger.debug(TAG, "StreamingMediaPlayer. current download bytes:" + mBytesDownloaded);

            Logger.debug(TAG, "StreamingMediaPlayer. lastRangeBytes:" + secondBytes);
            if (mBytesDownloaded <= secondBytes + 4000)
            {

                // Offline, waiting cannot bring more data, so a new download starts at the
                // absolute track position reached, mOffset plus mCurPosition, and mCurPosition is
                // cleared for it.
                if (!mConnected)
                {
                    Logger.debug(TAG, "StreamingMediaPlayer. network disconnected");
                    reconnect(mOffset + mCurPosition);
                    mCurPosition = 0;
                }
                else
                {
                    // Online, notifyDownloadedBytes counts the bytes beyond mCurPosition times 4
                    // and posts StartPlaybackRunnable after 40960 more have arrived.
                    mMediaState = PlayerState.CONTINUE_BUFFERING;
                    mPlayPauseButton.setEnabled(false);
                    Logger.debug(TAG, "StreamingMediaPlayer. set to continue buffering state");
                }

                // The old player is released in both cases, so no stale player remains.
                if (mMediaPlayer != null)
                {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                Logger.debug(TAG, "StreamingMediaPlayer..transferBufferToMediaPlayerDuringDownloading");
                
            }
            else
            {
                Logger.debug(TAG, "StreamingMediaPlayer. can transfer file");
                setControlsEnabled(true);
                // UNINITIALIZED marks the swap between the old and new player.
                mMediaState = PlayerState.UNINITIALIZED;
                if (mMediaPlayer != null)
                {
                    mMediaPlayer.release();
                    mMediaPlayer = null;

                    mMediaPlayer = createPlayer(mDownloader.getDownloadFile());
                    Logger.debug(TAG, "----------------current size:"
                            + mDownloader.getDownloadFile().length());
                    // Resumes at the end of what the old player held.
                    mMediaPlayer.seekTo(mCurPosition);
                   mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
                    // The file may still be partial, so the transferring listeners are used again.
                    mMediaPlayer.setOnPreparedListener(mListenerPreparedTransferring);
                    mMediaPlayer.setOnCompletionListener(mListenerCompletionTransferring);
                }
                else
                {
                    Logger
                            .debug(TAG,
                                    "StreamingMediaPlayer..transferBufferToMediaPlayerDuringDownloading, should not come here");
                }
            }
        }
        catch (Exception e)
        {
            Logger.warnWithThrowable(TAG, "Error updating to newly loaded content.", e);
        }
    }

    /**
     * Swaps the current player for one built over the file as it is now, keeping the playback
     * position, or 0 with no player, and installs the final completion listener, which treats the
     * file as complete.
     */
    final void refreshPlayer()
    {
        int startPosition = 0;
        try
        {
            MediaPlayer newPlayer = createPlayer(mDownloader.getDownloadFile());
            if (newPlayer != null) {
            	// The old player's position is read before that player is released.
            	newPlayer.seekTo((mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : startPosition);
            	if (mMediaPlayer != null)
            	{
            		mMediaPlayer.release();
            	}
            	mMediaPlayer = null;
            	mMediaPlayer = newPlayer;
            	
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnErrorListener(mListenerError);
                mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
                mMediaPlayer.setOnPreparedListener(mListenerPrepared);
                mMediaPlayer.setOnCompletionListener(mListenerCompletion);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "StreamingMediaPlayer. Error updating to newly loaded content."
                    + e.toString());
        }
    }

    /**
     * Stops the download and the player, cancels the three handler tasks, zeroes the time text and
     * seek bar, and then streams again from mOldOffsetInSecond. createPlayer calls it when
     * preparation fails.
     */
    private void resetPlayback()
    {
        mDownloader.requestStop(31);

        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaState = PlayerState.UNINITIALIZED;
        mHandler.removeCallbacks(mPlayProgressUpdater);
        mHandler.removeCallbacks(mBufferProgressUpdater);
        mHandler.removeCallbacks(mTask);
        mMediaTimeDisplay.setText(TimeFormatter.formatTime(mContext, 0));
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setEnabled(false);
        startStreaming(mDataSource, mOldOffsetInSecond, mCurrentListeningBook);
    }

    /**
     * A new DataLoadedRunnable is made on each call and kept in mTask so that reset and
     * resetPlayback can cancel it.
     */
    final void postResumeTask()
    {
        mTask = new DataLoadedRunnable(this);
        if (mHandler != null)
        {
            mHandler.post(mTask);
        }
    }

    private void postBufferUpdate()
    {
        if (mHandler != null)
        {
            mHandler.post(mBufferProgressUpdater);
        }
    }

    /**
     * Sets the interrupt flag first, so download callbacks that arrive during shutdown are
     * ignored. It then stops and deletes the download, pauses a playing player without releasing
     * it, and broadcasts the finish action.
     */
    final void finishActivity()
    {
        Logger.info(TAG, "StreamingMediaPlayer.finishListeningbookActivity, enter");
        mHasInterruptted = true;
        stopDownload();
        if (mMediaPlayer != null)
        {
            if (mMediaState == PlayerState.PLAYING)
            {
                mMediaPlayer.pause();
            }
        }

        sendBroadcastAction("com.renvilia.reader.qljx.linsteningbook.finishliteningself");
    }
    
    /**
     * Sets the same flag as finishActivity, so later download callbacks return early.
     */
    public void setInterrupted()
	{
		Logger.debug(TAG, "StreamingMediaPlayer. set interrupt flag true");
		mHasInterruptted = true;
	}
	
	/**
	 * Ignored after an interruption. Codes 1, 8 and 6 go to the handler only while there is no
	 * player and the state is BUFFERING or CONTINUE_BUFFERING. Otherwise they are treated like
	 * code 2, which marks the network as lost and goes through checkConnection. Any other code
	 * goes straight to the handler.
	 */
	public void reportException( int exception )
	{
		Logger.debug(TAG, "StreamingMediaPlayer..reportException,type: " + exception);
		
		if(mHasInterruptted){
			Logger.debug(TAG, "StreamingMediaPlayer. has interruptted, return");
			return;
		} else {
			if( exception == 1 || exception == 8 || exception == 6 ) {
				if ( (mMediaPlayer != null) || (mMediaState != PlayerState.BUFFERING && mMediaState != PlayerState.CONTINUE_BUFFERING)) {
					exception = 2;
				} 
			}
			
			if ( exception == 2 ) {
				mConnected = false;
				checkConnection();	
			} else {		
				if ( mPlayHandler != null ) {
					mPlayHandler.sendEmptyMessage( exception );
				}
			}
		}
	}
    /**
     * Picks one of three ways to seek by comparing byte positions: inside the current player, in a
     * new player over the downloaded file, or in a new download.
     */
    protected void seekTo(int progress,int progressScale)
    {
        Logger.debug(TAG, "StreamingMediaPlayer. seekTo() enter");

        Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter progress=" + progress);
        // Scales seek bar progress onto the track length in ms. With mTotal 600000 and progress
        // 250 of 1000 this gives 150000 ms, or 600000 bytes. progressScale must be nonzero, because
        // long division by zero throws.
        long seekToPos = mTotal * progress / progressScale;
        Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter seekToPos=" + seekToPos);
        long seekToPosBytes = (long) ((double)seekToPos * 4.0d);
        Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter seekToPosBytes=" + seekToPosBytes);
        // Kept so that getCurrentPosition has a value while a rebuild or a new download leaves no
        // player.
        mSeekToPos = seekToPos;
        //duration loaded in the current player
        long playPosition = 0;
        if( mMediaPlayer != null )
        {
        	// The duration shows how far the current player's file reaches into the track past
        	// mOffset.
        	playPosition = mMediaPlayer.getDuration();
        	  Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter playerPos=" + playPosition);
        }
        //end of the loaded range in bytes
        long currentPlayPosBytes = (long)( ( playPosition + mOffset) * 4.0d);
        Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter currentPlayPosBytes=" + currentPlayPosBytes);
        
        //current download position in bytes
        long downloadPositionBytes = mBytesDownloaded + (long)((double)mOffset *4.0d );
        Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter currentDownloadPosBytes=" + downloadPositionBytes);

        //offset position in bytes
        long offsetPositionBytes = (long)((double)mOffset * 4.0d);
        Logger.error(TAG, "StreamingMediaPlayer. seekTo() enter offsetBytes=" + offsetPositionBytes);
        
        // seek within downloaded range
        if( seekToPosBytes < downloadPositionBytes && seekToPosBytes >= offsetPositionBytes )
        {
           //seek within the loaded range
             if( seekToPosBytes < currentPlayPosBytes )
            {
                 // The target lies before the end of the current player's file, so it seeks in
                 // place to seekToPos minus mOffset. Example: mOffset 60000, a player of 90000 ms
                 // and a target of 140000 give 560000 < 600000 and a seek to 80000. With no
                 // player, currentPlayPosBytes equals offsetPositionBytes, so this branch cannot
                 // run and mMediaPlayer is non-null here.
                 Logger.debug(TAG, "StreamingMediaPlayer. seek to  loaded range ");
                 mSeekBar.setEnabled(true);
                 mMediaPlayer.seekTo((int) (seekToPos - mOffset));
                
             } else {
            	 
                 // The target is beyond the player's file but already downloaded. For example,
                 // 155000 ms is 620000 bytes, under a download end of 640000 (400000 received plus
                 // 240000), so the player is rebuilt over the larger file, and the completion
                 // listener depends on whether that file is now complete.
                 Logger.debug(TAG, "StreamingMediaPlayer. seek to  buffered range, need to replace file");
                 if( mMediaPlayer != null ) {
                	 mMediaPlayer.stop();
                     mMediaPlayer.release();
                     mMediaPlayer = null;
                 }
                 
                 mTmpMediaPlayer = createPlayer(mDownloader.getDownloadFile());
                 if ( mTmpMediaPlayer == null ) {
                	 Logger.error(TAG, "StreamingMediaPlayer. create tmpPlayer failed!!!!!");
                 } else {
                	 mTmpMediaPlayer.seekTo((int)(seekToPos - mOffset));
                	 mMediaPlayer = mTmpMediaPlayer;
    	             mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	             mMediaPlayer.setOnErrorListener(mListenerError);
    	             mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
    	             mMediaPlayer.setOnPreparedListener(mListenerPrepared);
    	             if ( mDownloadComplete ) {
            	            mMediaPlayer.setOnCompletionListener(mListenerCompletion);
            		 } else {
            	            mMediaPlayer.setOnCompletionListener(mListenerCompletionTransferring);
            		 }
                 }
               
             }
           
        }else {
        	//seek to unbuffered range: restart a download process
            Logger.debug(TAG, "StreamingMediaPlayer. seek to unbuffered range ");
            // A target before mOffset or at or past the download end, such as 170000 ms (680000
            // bytes) or 50000 ms (200000, below 240000), needs a new download starting there when
            // online; offline, code 7 goes to the handler and the seek bar is enabled again.
            if ( mConnected ) {
            	restartDownload( seekToPos );
            } else {
                mSeekBar.setEnabled(true);
            	mPlayHandler.sendEmptyMessage( 7 );
            }
        }
    }
    
    /**
     * Ignored after an interruption. Recording the size moves the state to BUFFERING and posts a
     * ProgressUpdater; mTotal is only read here for the log.
     */
    public void setTotalSize(long sizeTotal)
    {
        Logger.debug(TAG, "StreamingMediaPlayer., total size:" + sizeTotal);
        if(mHasInterruptted){
			Logger.debug(TAG, "StreamingMediaPlayer. has interruptted, return");
			return;
		}else{
        mMediaState = PlayerState.BUFFERING;
        mTotalSize = sizeTotal;        
        if(mHandler != null)
            mHandler.post(new ProgressUpdater(this));
        long total = mTotal;
        Logger.error(TAG, "StreamingMediaPlayer. total time: " + total);
	       }
    }


    /**
     * @param action
     *            the String value of Intent.
     */
    public void sendBroadcastAction(String action)
    {
        // The intent carries only the action, and nothing is sent without a context.
        Intent intent = new Intent(action);

        Context toSend = mContext;
        if (toSend != null)
        {
            toSend.sendBroadcast(intent);
        }
    }


	/**
	 * Resets the per-download state, shows loading at 0 percent with the controls disabled, asks
	 * the downloader to start at offsetInSecond, and ends in BUFFERING. A first call with -1
	 * leaves mOffset at -1, and the next check clamps that to 0.
	 */
	public void startStreaming(String mediaData ,long offsetInSecond,ChapterInfo2 item) 
    {
        Logger.debug(TAG, "StreamingMediaPlayer..startStreaming(), enter");

        if (mOffset == -1)
        {
            mOffset = offsetInSecond;
        }
        
        if( mOffset < 0 )
        {
        	Logger.debug(TAG, "StreamingMediaPlayer..startStreaming(), mOffset: "+ mOffset +" <0,!!!!!");
        	mOffset = 0;
        }

        // The requested start is recorded here even when mOffset keeps an older value;
        // startPlayback uses the difference between the two.
        mOldOffsetInSecond = offsetInSecond;
        mDataSource = mediaData;
        mMediaState = PlayerState.UNINITIALIZED;
        mDownloadComplete = false;
        mBytesDownloaded = 0;
        mCurPosition = 0;
        mConnected = true;
        mCurrentListeningBook = item;
        mStatusDisplay.setVisibility(View.VISIBLE);
        mStatusDisplay.setText(mContext.getString(R.string.listen_book_loading) + "0"
                + mContext.getString(R.string.listen_book_percent));
        setControlsEnabled(false);
        mDownloader.startDownload(mDataSource, mOldOffsetInSecond);
        if (mContext instanceof ListeningBookActivity)
        {
            ((ListeningBookActivity) mContext).setFavoriteState(false);
        }
        mMediaState = PlayerState.BUFFERING;
      
}

    public void setNetworkState(boolean flag)
    {
        Logger.debug(TAG, "StreamingMediaPlayer..setNetworkState, enter, state: " + flag);
        mConnected = flag;
    }

    /**
     * Stops the download and deletes its file; the player is left as it is.
     */
    public void stopDownload()
    {
        mDownloader.requestStop(31);
        mDownloader.deleteDownloadFile();
    }

    /**
     * Download progress callback, ignored after an interruption. It stores the byte count, posts a
     * buffer bar refresh and, in the two waiting states, shows a percentage and moves on after
     * 40960 bytes.
     */
    public void notifyDownloadedBytes(long receivedBytes)
    {
        Logger.debug(TAG, "StreamingMediaPlayer..notifyDownloadedBytes, bytes: " + receivedBytes);
        if(mHasInterruptted){
			Logger.debug(TAG, "StreamingMediaPlayer. has interruptted, return");
			return;
		}else{
			mBytesDownloaded = receivedBytes;
			postBufferUpdate();

            Logger.debug(TAG, "StreamingMediaPlayer. mMediaState: " + mMediaState);
            if (mMediaState == PlayerState.BUFFERING)
            {
                // The percentage is taken against the smaller of 40960 and what remains of the
                // file after mOffset, so a short tail can still reach 100. Example: mTotalSize
                // 1000000 and mOffset 240000 ms leave 40000 bytes, and 20000 received shows 50.
                long rangeSize = mTotalSize
                        - (long) ((double) mOffset * 4.0d);
                long maxSize = rangeSize < 40960L ? rangeSize
                        : 40960L;
                float percent = percentOf(mBytesDownloaded, maxSize);

                if (percent > 0 && percent <= 100)
                {
                    String percentText = "" + (int) percent;
                    Logger.debug(TAG, "StreamingMediaPlayer.percent: " + percentText + "%");                
                    mStatusDisplay.post(new LoadingTextUpdater(this, percentText));
                }
                else
                {
                	mStatusDisplay.post(new HideTextRunnable(this));
                }

                // Only counts of at least 40960 bytes end buffering here; a shorter download ends
                // it through onDownloadComplete while the state is still BUFFERING.
                if (mBytesDownloaded >= 40960L)
                {                	
                	mMediaState = PlayerState.PLAYING;
                    if (mHandler != null)
                    {
                        mHandler.post(new StopPlaybackRunnable(this));
                    }
                }
            }
            else if (mMediaState == PlayerState.CONTINUE_BUFFERING)
            {
                // Only the bytes beyond what the released player held, mCurPosition times 4, count
                // toward the next 40960. For example, with mCurPosition 50000, receiving 220480
                // gives 20480, or 50 percent.
                long bufferLoadedSize = receivedBytes
                        - (long) ((double) mCurPosition * 4.0d);
                long rangeSize = mTotalSize
                        - (long) ((double) mCurPosition * 4.0d);
                long maxSize = rangeSize < 40960L ? rangeSize
                        : 40960L;
                float percent = percentOf(bufferLoadedSize, maxSize);
                if (percent > 0 && percent <= 100)
                {
                    String percentText = "" + (int) percent;
                    Logger.debug(TAG, "StreamingMediaPlayer. new percent: " + percentText + "%");
                    mStatusDisplay.post(new LoadingTextShower(this, percentText));
                }
                else
                {
                    mStatusDisplay.post(new HideLoadingRunnable(this));
                }
                if (bufferLoadedSize >= 40960L)
                {
                	// UNINITIALIZED marks the gap until StartPlaybackRunnable runs.
                	mMediaState = PlayerState.UNINITIALIZED; 
                    if (mHandler != null)
                    {
                        mHandler.post(new StartPlaybackRunnable(this));
                    }
                }
            }
       }
    }

    /**
     * Convenience method to enable and disable UI elements.
     */
    protected void setControlsEnabled(boolean enabled)
    {
        // Enabling picks the play icon once the chapter has finished and the pause icon otherwise.
        // Next and previous are turned on only when the chapter has such a neighbour and are not
        // turned off here when it lacks one, so they keep their earlier state. Disabling greys out
        // all three buttons and clears hasNextListeningBook.
        if (enabled)
        {
            mPlayPauseButton.setEnabled(true);
            if(mFinished)
            {
                mPlayPauseButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_play));
            }
            else
            {
                mPlayPauseButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_pause));
            }
            mStatusDisplay.setVisibility(View.INVISIBLE);
            mSeekBar.setEnabled(true);

            if (mCurrentListeningBook != null && mCurrentListeningBook.getNextChapter() != null)
            {
                hasNextListeningBook = true;
                mNextButton.setEnabled(true);
                mNextButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_next));
            }

            if (mCurrentListeningBook != null && mCurrentListeningBook.getPreChapter() != null)
            {
                mPreviousButton.setEnabled(true);
                mPreviousButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_pre));
            }
        }
        else
        {
            hasNextListeningBook = false;
            mPlayPauseButton.setEnabled(false);
            mStatusDisplay.setVisibility(View.VISIBLE);
            mSeekBar.setEnabled(false);
            mNextButton.setEnabled(false);
            mPreviousButton.setEnabled(false);
            mPlayPauseButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.cmcc_listen_play_not));
            mNextButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.cmcc_listen_next_not));
            mPreviousButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.cmcc_listen_prev_not));
        }
    }

    PlayerState getState()
    {
        return mMediaState;
    }

    /**
     * Stops the download and resets before anything is set to null, because reset() calls
     * removeCallbacks on mHandler without a null check.
     */
    public void release()
    {
        stopDownload();
        reset();
        mMediaPlayer = null;
        mTmpMediaPlayer = null;
        mHandler = null;
        mPlayProgressUpdater = null;
        mTask = null;
        mBufferProgressUpdater = null;
        mPlayHandler = null;


    }

    /**
     * Ignored after an interruption. A state still at BUFFERING means notifyDownloadedBytes never
     * saw 40960 bytes, so ResetPlayerRunnable is posted. CONTINUE_BUFFERING posts the resume task,
     * and in other states only the flag changes.
     */
    public void onDownloadComplete()
    {
        Logger.debug(TAG, "StreamingMediaPlayer., download complete...");
        if(mHasInterruptted){
			Logger.debug(TAG, "StreamingMediaPlayer. has interruptted, return");
			return;
		} else {
	        mDownloadComplete = true;
	        if (mMediaState == PlayerState.BUFFERING)
	        {
	            if (mHandler != null)
	            {
	                mHandler.post(new ResetPlayerRunnable(this));
	            }
	        }
	        else if (mMediaState == PlayerState.CONTINUE_BUFFERING)
	        {
	            postResumeTask();
	        }
        }
    }

    public Context getContext()
    {
        return mContext;
    }

    public long getOffset()
    {
        return mOffset;
    }

    /**
     * Acts only on a player that is playing, and sets mPause so that resume() can undo it.
     */
    public void pause()
    {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.pause();
            mMediaState = PlayerState.PAUSE;
            mPause = true;
        }
    }

    /**
     * Restarts only a player paused through pause(), because togglePlayPause does not set mPause.
     * mContext has to be a ListeningBookActivity, since the cast is unchecked.
     */
    public void resume()
    {
        if (mPause && mMediaPlayer != null && !mMediaPlayer.isPlaying())
        {
            mMediaPlayer.start();
            ((ListeningBookActivity) mContext).setFavoriteState(false);
            mMediaState = PlayerState.PLAYING;
            mPause = false;
        }
    }

    
    /**
     * A loop that reschedules itself every 500 ms. With no player or in UNINITIALIZED it only
     * waits. In PLAYING it maps the absolute position onto a 0 to 1000 seek bar, and other states
     * such as PAUSE keep the loop going without updates. It stops only once mFinished is set,
     * after clearing the bar and the time.
     */
    public void startProgressUpdater()
    {
        if (mMediaPlayer == null)
        {
            Logger.debug(TAG, "StreamingMediaPlayer..startPlayProgressUpdater(), mMediaPlayer== null");
            mHandler.postDelayed(mPlayProgressUpdater, 500);
            return;
        }
        else if (mMediaState == PlayerState.UNINITIALIZED)
        {
            Logger
                    .debug(TAG,
                            "StreamingMediaPlayer..startPlayProgressUpdater(), mMediaState == MEDIA_STATE.UNINITIALIZED");
            mHandler.postDelayed(mPlayProgressUpdater, 500);
            return;
        }
        else
        {
            if (mMediaState == PlayerState.PLAYING)
            {
               if (mMediaPlayer != null)
                {
                    mPlayPosition = mMediaPlayer.getCurrentPosition();
                }
                // Example: mOffset 60000, position 30000 and mTotal 600000 give progress 150 and a
                // time of 90 seconds.
                float progress = (((mPlayPosition + mOffset) * 1000.0f) / mTotal);
                int curPos = (int) (mPlayPosition + mOffset);

                mSeekBar.setProgress((int) progress);
                // The text is clamped to mTotal, so a position past the stated length shows the
                // total.
                if (curPos <= mTotal)
                {
                	mMediaTimeDisplay.setText(TimeFormatter.formatTime(mContext, curPos / 1000));
                }
                else
                {
                	mMediaTimeDisplay.setText(TimeFormatter.formatTime(mContext, mTotal / 1000));
                }
            }
            
            if(mFinished)
            {
                Logger.debug(TAG, "StreamingMediaPlayer. startPlayProgressUpdater.....////...///");
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                mMediaTimeDisplay.setText(TimeFormatter.formatTime(mContext, 0));
            }
            else
            	mHandler.postDelayed(mPlayProgressUpdater, 500);
        }        
    }

    /**
     * Releases the player and sets mFinished, which ends the progress loop and makes
     * setControlsEnabled show the play icon; then completion is broadcast.
     */
    protected void onPlayComplete()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaState = PlayerState.UNINITIALIZED;
        mFinished = true;
        sendBroadcastAction("com.renvilia.reader.qljx.listeningbook.palyedcomplete");
    }

    /**
     * The handler can already be null after release(), hence the check.
     */
    protected void stopProgressUpdater()
    {
        if (mHandler != null)
        {
            mHandler.removeCallbacks(mPlayProgressUpdater);
            mHandler.removeCallbacks(mBufferProgressUpdater);
        }
    }

    /**
     * Starts both loops at once; each then reschedules itself.
     */
    protected void startUpdates()
    {
        if (mHandler != null)
        {
            mHandler.post(mPlayProgressUpdater);
            mHandler.post(mBufferProgressUpdater);
        }
    }

    /**
     * Clears the download, player, handler tasks and UI. mOffset becomes 0 rather than -1, so the
     * next startStreaming keeps 0 instead of adopting its argument.
     */
    protected void reset()
    {
        mDownloadComplete = false;
        mConnected = true;
        mFinished = false;
        mOffset = 0;
        mOldOffsetInSecond = 0;
        mSeekToPos = 0;
        mBytesDownloaded = 0;
        mTotalSize = 0;
        mHandler.removeCallbacks(mPlayProgressUpdater);
        mHandler.removeCallbacks(mBufferProgressUpdater);
        mHandler.removeCallbacks(mTask);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mDownloader.requestStop(31);
        mDownloader.deleteDownloadFile();
        mMediaState = PlayerState.UNINITIALIZED;

        mMediaTimeDisplay.setVisibility(View.VISIBLE);
        mMediaTimeDisplay.setText(TimeFormatter.formatTime(mContext, 0));
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setEnabled(false);
        // When the activity's menu is showing, the controls come back on. setControlsEnabled picks
        // the pause icon because mFinished is now false, so the play icon is set again after it.
        if(ListeningBookActivity.getInstance() != null && ListeningBookActivity.getInstance().mShowMenu)
        {
            setControlsEnabled(true);
            mPlayPauseButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.listenbook_play));
        }
    }

    /**
     * With a player, this pauses or starts it and swaps the icon, and unlike pause() it leaves
     * mPause unchanged. Without a player, it restarts streaming from mOffset, and startStreaming
     * shows loading again.
     */
    protected void togglePlayPause()
    {
        if (mMediaPlayer != null)
        {
            if (mMediaPlayer.isPlaying())
            {
                mMediaPlayer.pause();
                mMediaState = PlayerState.PAUSE;
                mPlayPauseButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_play));
            }
            else
            {
                mMediaPlayer.start();
                ((ListeningBookActivity) mContext).setFavoriteState(false);
                mMediaState = PlayerState.PLAYING;
                mPlayPauseButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_pause));
            }
        }
        else
        {
            setControlsEnabled(false);

            mStatusDisplay.setVisibility(android.view.View.INVISIBLE);

            startStreaming(mDataSource, mOffset,mCurrentListeningBook);
        }
    }

    /**
     * Absolute track position in ms: mOffset plus the player position, capped at mTotal; with no
     * player it is the last seek target, which is 0 after reset.
     */
    protected long getCurrentPosition()
    {
        long curPos = 0;
        if (mMediaPlayer != null)
        {
            curPos = mOffset + mMediaPlayer.getCurrentPosition();
            if (curPos > mTotal)
            {
                curPos = mTotal;
            }
        }
        else
        {
            curPos = mSeekToPos;
        }

        return curPos;
    }

    /**
     * Follows mMediaState rather than the player, so PAUSE and the buffering states report false.
     */
    public boolean isPlaying()
    {
        return mMediaState == PlayerState.PLAYING;
    }
    
    /**
     * Set by onPlayComplete and cleared by reset; it ends the progress loop and selects the play
     * icon.
     */
    protected boolean mFinished;
    
}
