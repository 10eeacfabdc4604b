/*
 * Relays TMPCPlayer buffering events to a VideoPlayer and forwards each one to the owner's
 * external buffering listener when one is set. When buffering completes, it copies seekability
 * into the owner's flags and then starts or pauses according to the owner's playState. It also
 * applies any seek position the controller holds pending and resyncs the controller's maximum with
 * the duration.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.util.Logger;
import com.temobi.android.player.TMPCPlayer;
import com.temobi.android.player.TMPCPlayer.OperationException;

/**
 * <p>
 * 描述：<code>PlayerBufferingListener</code>视频播放状态监听实现。
 * <p>
 */
class PlayerBufferingListener implements TMPCPlayer.OnBufferingUpdateListener
{
    final VideoPlayer owner;

    PlayerBufferingListener(VideoPlayer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBufferingBegin(TMPCPlayer mp)
    {
        if (owner.externalBufferingListener != null)
        {
            owner.externalBufferingListener.onBufferingBegin(mp);
        }
    }

    @Override
    public void onBufferingComplete(TMPCPlayer mp)
    {
        Logger.debug(owner.tag, " onBufferingComplete...");
        // A single isSeekable() result drives all three flags, so pausing and seeking in both
        // directions are allowed together or not at all.
        owner.canPause = owner.canSeekBackward = owner.canSeekForward = mp
                .isSeekable();
        try
        {
            if (owner.playState == PlayState.PLAYING)
            {
                Logger.debug(owner.tag, "mPlayBtnState is playing");
                mp.start();
                int pos = owner.controller.getPendingPosition();
                // A positive pending position is left by VideoPlayer.seekTo while the player was
                // not playing, and it is applied here. In that case the external listener is not
                // told that buffering completed.
                if (pos > 0)
                {
                    mp.seekTo(pos);
                }
                else if (owner.externalBufferingListener != null)
                {
                    owner.externalBufferingListener
                            .onBufferingComplete(mp);
                }
                // -1 is not positive, so the next buffering completion will not seek again.
                owner.controller.setPendingPosition(-1);
                owner.controller.setSuspended(false);
            }
            else
            {
                Logger.debug(owner.tag, "mPlayBtnState is pause");
                mp.pause();
            }

            owner.controller.syncMaxWithDuration();
        }
        catch (OperationException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(TMPCPlayer mp, int percent)
    {
        // getBufferPercentage returns this value while a player is open.
        owner.bufferPercent = percent;
        if (owner.externalBufferingListener != null)
        {
            owner.externalBufferingListener.onBufferingUpdate(mp, percent);
        }
    }

}
