/*
 * Reloads the rank page whenever a broadcast with the action "rankotherpage.action.refresh"
 * arrives.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RankOtherPageRefreshReceiver extends BroadcastReceiver
{
    final RankOtherPage page;

    RankOtherPageRefreshReceiver( RankOtherPage page )
    {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action is ignored, and a null action does not match.
        if ("rankotherpage.action.refresh".equals(intent.getAction())) {
           page.reload();
        }        
    }
}
