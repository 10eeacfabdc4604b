/*
 * Cancelling the attached dialog makes the owning cart view refresh its price display and settle
 * button.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class CartCancelCallback implements Cancelable
{
    final ShoppingCartView2 cartView;

    CartCancelCallback(ShoppingCartView2 cartView)
	{
		this.cartView = cartView;
	}
	
	public void cancel()
	{
		this.cartView.refreshPrice();
	}
}
