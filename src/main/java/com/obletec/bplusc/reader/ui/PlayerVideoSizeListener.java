/*
 * Sizes the video surface from the dimensions the player reports. The first usable report sets the
 * surface buffer to the video's size, stretches the view to the landscape-ordered screen size read
 * by VideoPlayer, records the size on the owner and marks it full screen. Afterwards, layout
 * changes go through the owner's enterFullScreenMode and exitFullScreenMode.
 */
package com.obletec.bplusc.reader.ui;

import android.util.Log;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;
import com.temobi.android.player.TMPCPlayer;

/**
 * <p>
 * 描述：<code>PlayerVideoSizeListener</code>视频显示区域大小监听实现。
 * <p>
 */
class PlayerVideoSizeListener implements TMPCPlayer.OnVideoSizeChangedListener
{
    final VideoPlayer owner;

    PlayerVideoSizeListener(VideoPlayer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(TMPCPlayer mp, int width, int height)
    {
        Logger.debug(owner.tag,"OnVideoSizeChangedListener raw size: width=" + width
                + ", height= " + height);

        // Only the first event with a non-zero size sets videoWidth and videoHeight. Later events reapply the current
        // mode with that first size.
        if (owner.videoSizeChangeCount == 0)
        {

            // A zero dimension returns without counting the event, so the next report is again
            // treated as the first one.
            if (width != 0 && height != 0)
            {
                owner.surfaceView.getHolder().setFixedSize(width, height);
            }
            else
            {
                return;
            }

            // For example, a 640x360 video on a 1280x720 screen gets a 640x360 buffer shown in a
            // 1280x720 view.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(owner.screenWidth, owner.screenHeight);

            int videoW = width;
            int videoH = height;
            if (videoH > owner.screenHeight)
            {
                videoW = owner.screenHeight / videoH * videoW;
                videoH = owner.screenHeight;

            }

            lp.leftMargin = 0;
            lp.topMargin = 0;

            owner.videoWidth = width;
            owner.videoHeight = height;

            owner.surfaceView.getHolder().setFixedSize(width, height);

            owner.surfaceView.setLayoutParams(lp);
            Log.e("sampledevwidth", String.valueOf(width));
            Log.e("sampledevheight", String.valueOf(height));

            // The surface view's parent must be a RelativeLayout, or this cast throws.
            RelativeLayout parent = (RelativeLayout) owner.surfaceView.getParent();
            parent.updateViewLayout(owner.surfaceView, lp);

            owner.videoSizeChangeCount++;
            owner.screenMode = VideoScreenMode.FULL;
        }
        else
        {

            if (owner.screenMode == VideoScreenMode.SMALL)
            {
                // exitFullScreenMode sets the mode to SMALL, so the following check fails and only
                // one of the two calls runs.
                owner.exitFullScreenMode();
            }
            if (owner.screenMode == VideoScreenMode.FULL)
            {
                owner.enterFullScreenMode();
            }
        }
    }

}
