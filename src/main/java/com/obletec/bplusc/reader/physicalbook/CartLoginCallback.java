/*
 * Login callback that the cart menu hands to LoginManager; its execute re-requests the cart
 * through ShoppingCartView.refresh.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.LoginCallback;

class CartLoginCallback extends LoginCallback
{
	final ShoppingCartView cartView;

	CartLoginCallback(ShoppingCartView tempView)
	{
		this.cartView = tempView;
	}

	@Override
	public void execute()
	{
		cartView.refresh();
	}
}
