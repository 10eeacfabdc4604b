/*
 * Opens the detail screen for one provider's section of the cart. When offline, it shows a network
 * error and refreshes that section's price instead.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class DetailJumpListener implements View.OnClickListener
{
    final ShoppingCartView2 cartView;

	DetailJumpListener(ShoppingCartView2 cartView)
	{
		this.cartView = cartView;
	}

	public void onClick(View v)
	{
		if (!NetworkStateManager.getInstance(this.cartView.activity).isConnected())
		{
			Toast.makeText(this.cartView.activity, 
					this.cartView.activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
					.show();
			this.cartView.refreshPrice();
		}
		else
		{
			Intent intent = new Intent();
			// cpId and position identify the provider and the index of this section in the parsed
			// cart list.
			intent.putExtra("cpId", this.cartView.cartInfo.providerId);
			intent.putExtra("position", this.cartView.cartIndex);
			intent.setClass(this.cartView.activity, ShoppingCartDetail.class);
			// resumeEnabled is a static flag on ShoppingCartView; it is cleared before the detail
			// activity starts.
			ShoppingCartView.resumeEnabled = false;
			this.cartView.activity.startActivity(intent);
		}
	}
}
