/*
 * On an intent whose action matches SKIN_SWITCH_BROADCAST (ignoring case), reloads the owning
 * view's loading background; any other action is ignored.
 */
package com.obletec.bplusc.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 皮肤更换广播接收器
 * 实现在用户更换皮肤时能及时更新UI
 * @ClassName: SkinSwitchReceiver 
 */
class SkinSwitchReceiver extends BroadcastReceiver
{
    final MoreActionView moreActionView;

    SkinSwitchReceiver(MoreActionView moreActionView)
    {
        super();
        this.moreActionView = moreActionView;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Calling equalsIgnoreCase on the literal returns false when the intent has no action, so
        // a null action is tolerated.
        if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction()))
        {
            moreActionView.setLoadingBackground();
        }
    }
}
