/*
 * Click handler for the empty-cart button. When offline it stops every loading indicator and shows
 * a network error toast; otherwise it broadcasts a channel jump request.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class GoToChannelClickListener
    implements View.OnClickListener
{
	final ShoppingCartView cartView;

	GoToChannelClickListener(ShoppingCartView tempView)
    {
		this.cartView = tempView;
    }

	@Override
	public void onClick(View view)
    {
        // Same cleanup as the offline branch of ShoppingCartView.sendCartRequest, so no spinner
        // stays on screen.
        if(!NetworkStateManager.getInstance(cartView.mParent).isConnected())
        {
        	cartView.hideLoadingHint();
        	cartView.setLoading(false);
        	cartView.hideLogionLoadingHintView();
    		Toast.makeText(cartView.mParent, cartView.mParent.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
        }
        else
        {
        	Intent intent = new Intent("CHANNEL_JUMP_ACTION");
        	// The channel tag travels as a string extra.
        	intent.putExtra("CHANNEL_TAG_KEY", "47");
        	cartView.getContext().sendBroadcast(intent);
        }
    }
}
