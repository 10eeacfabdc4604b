/*
 * Click handler that, when the network is connected, broadcasts a channel-jump intent carrying a
 * fixed channel tag. When offline, it clears the page's loading state and shows a network error
 * toast instead.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class ChannelJumpListener implements View.OnClickListener
{
    final ShoppingCartView page;
    
    ChannelJumpListener(ShoppingCartView page)
    {
        this.page = page;
    }
    
    public void onClick(View v)
    {
        if(!NetworkStateManager.getInstance(page.mParent).isConnected())
        {
            page.hideLoadingHint();
            page.setLoading(false);
            page.hideLogionLoadingHintView();
            Toast.makeText(page.mParent,
                    page.mParent.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent("CHANNEL_JUMP_ACTION");
        // The tag travels as a string extra under CHANNEL_TAG_KEY, so receivers of
        // CHANNEL_JUMP_ACTION read it with getStringExtra.
        String channelTag = "47";
        intent.putExtra("CHANNEL_TAG_KEY", channelTag);
        page.getContext().sendBroadcast(intent);
    }
}
