/*
 * Orders CartProvider entries by provider id compared as integers, so
 * ShoppingCartView.sortedCartItems can list the cart in ascending provider order.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.presenter.parser.CartProvider;

import java.util.Comparator;

class CartItemComparator implements Comparator
{
	final ShoppingCartView cartView;

	CartItemComparator(ShoppingCartView tempView)
	{
		this.cartView = tempView;
	}

	/**
	 * Comparison is numeric: ids 3 and 12 give -1, so 3 sorts first; equal ids give 0, with no
	 * further tie-break.
	 */
	public int compareItems(CartProvider a1, CartProvider a2)
	{
		if (Integer.valueOf(a1.providerId).intValue() < Integer.valueOf(a2.providerId).intValue())
		{
			return -1;
		}
		else if (Integer.valueOf(a1.providerId).intValue() == Integer.valueOf(a2.providerId).intValue())
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public int compare(Object a1, Object a2)
	{
		return compareItems((CartProvider) a1, (CartProvider) a2);
	}
}
