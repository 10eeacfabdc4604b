package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.util.Logger;
import com.temobi.android.player.TMPCPlayer;

/**
 * <p>
 * 描述：<code>PlayerCompletionListener</code>视频播放完成监听实现。
 * 作用对象：video
 * <p>
 */
class PlayerCompletionListener implements TMPCPlayer.OnCompletionListener
{
    final VideoPlayer owner;

    PlayerCompletionListener(VideoPlayer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCompletion(TMPCPlayer player)
    {
        Logger.debug(owner.tag, "oncomplete...");
        // Hides the controller, then forwards owner.player, not the argument, to the external listener.
        if (owner.controller != null)
        {
            owner.controller.hide();
        }
        if (owner.completionListener != null)
        {
            owner.completionListener.onCompletion(owner.player);
        }
    }
}
