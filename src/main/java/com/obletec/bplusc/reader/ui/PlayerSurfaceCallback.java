/*
 * Ties the video surface lifecycle to the owner's player. Creation stores the holder and tries to
 * open the video; destruction clears the holder, hides the controller and releases the player.
 */
package com.obletec.bplusc.reader.ui;

import android.util.Log;
import android.view.SurfaceHolder;

/**
 * <p>
 * 描述：<code>PlayerSurfaceCallback</code>监听video的创建和销毁。
 * 作用对象：video
 * <p>
 */
class PlayerSurfaceCallback implements SurfaceHolder.Callback
{
    final VideoPlayer owner;

    PlayerSurfaceCallback(VideoPlayer owner)
    {
        this.owner = owner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        Log.d(owner.tag, "surfaceChanged: " + holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d(owner.tag, "surfaceCreated: " + holder);
        // Must be set before openVideo runs, because openVideo returns early while surfaceHolder
        // or the URI is null.
        owner.surfaceHolder = holder;
        owner.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        /*
         * After we return from this we can't use the surface any
         * more
         */
        Log.d(owner.tag, "surfaceDestroyed...");
        // Cleared first so that a later openVideo, such as one started by seekTo, stops at its
        // readiness check instead of using this surface.
        owner.surfaceHolder = null;
        if (owner.controller != null)
        {
            owner.controller.hide();
        }
        owner.releasePlayer(true);
    }
}
