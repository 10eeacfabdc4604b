/*
 * Callback that ShoppingCartView passes to its loading hints. It ends both pull-refresh animations
 * and flags a pending load, and it falls back to the cancel view when the cart is empty and the
 * empty view is not on screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;

class CartLoadCallback implements VoidCallback
{
	final ShoppingCartView cartView;

	CartLoadCallback(ShoppingCartView tempView)
	{
		this.cartView = tempView;
	}

	@Override
	public void call()
	{
		cartView.setLoading(false);
		cartView.loadPending = true;
		if ((cartView.cartItems == null || cartView.cartItems.size() == 0) && (cartView.emptyView == null || !cartView.emptyView.isShown()))
		{
			cartView.showCancelView();
		}
	}
}
