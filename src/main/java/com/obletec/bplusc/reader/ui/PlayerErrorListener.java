/*
 * Handles player errors for a VideoPlayer: it logs the codes, hides the controller and passes them
 * to the external error listener if one is set, with the owner's current player rather than the
 * argument.
 */
package com.obletec.bplusc.reader.ui;

import android.util.Log;

import com.temobi.android.player.TMPCPlayer;

/**
 * <p>
 * 描述：<code>PlayerErrorListener</code>视频播放错误监听实现。
 * 作用对象：video
 * <p>
 */
class PlayerErrorListener implements TMPCPlayer.OnErrorListener
{
    final VideoPlayer owner;

    PlayerErrorListener(VideoPlayer owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onError(TMPCPlayer player, int what, int extra)
    {
        Log.d(owner.tag, "Error: " + what + "," + extra);

        if (owner.controller != null)
        {
            owner.controller.hide();
        }

        if (owner.externalErrorListener != null)
        {
            if (owner.externalErrorListener.onError(owner.player, what, extra))
            {
            }

        }

        // Returns true whatever the external listener returned.
        return true;
    }

}
