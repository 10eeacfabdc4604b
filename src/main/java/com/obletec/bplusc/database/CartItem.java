/*
 * Holds one cart entry (a content id and a count kept as a string) and static helpers that pass
 * cart operations to the shared ShoppingCartStore singleton. Each mutator first records the kind
 * of operation in a static action code and then calls the store, so getCurrentAction reports the
 * last requested change even when the store call fails. The two XML builders turn a list of
 * entries into request bodies for a guest cart lookup and a batch add, sending at most the first
 * three entries.
 */
package com.obletec.bplusc.database;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public class CartItem
{

	private String contentId;

	private String count;

	/**
	 * Fetched once when the class is initialized; every instance and static method shares this one
	 * store.
	 */
	private static ShoppingCartStore cartManager = ShoppingCartStore.getInstance();

	/**
	 * Shared by all instances; holds one of the ACTION_ codes and is 0 until the first operation
	 * sets it.
	 */
	private static int currentAction;

	public static int ACTION_REMOVE = 1;

	public static int ACTION_ADD = 2;

	public static int ACTION_UPDATE = 3;

	public static int ACTION_CLEAR = 4;
    
    public static int ACTION_QUERY = 5;

	public CartItem()
	{
		super();
	}

	public CartItem(String contentId)
	{
		super();
		this.contentId = contentId;
		// The count defaults to "1" when only an id is given.
		this.count = "1";
	}

	public CartItem(String contentId, String count)
	{
		super();
		this.contentId = contentId;
		this.count = count;
	}

	/**
	 * The list must be non-null and hold CartItem objects; an empty list still yields the wrapper
	 * elements around an empty ContentCountList.
	 */
	public static String buildGetCartXml(ArrayList list)
	{
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append("<Request>");
		xmlBuilder.append("<GetBookCart4GuestReq>");
		xmlBuilder.append("<ContentCountList>");
		if (list.size() > 0)
		{
			// 最多发送前3项
			int length = list.size();
			// For example, a list of five entries sends only indexes 0, 1 and 2.
			if (length > 3)
			{
				length = 3;
			}
			for (int i = 0; i < length; i++)
			{
				CartItem item = (CartItem) list.get(i);
				xmlBuilder.append("<ContentCount>");
				xmlBuilder.append("<contentId>");
				xmlBuilder.append(item.getContentId());
				xmlBuilder.append("</contentId>");
				xmlBuilder.append("<count>");
				xmlBuilder.append(item.getCount());
				xmlBuilder.append("</count>");
				xmlBuilder.append("</ContentCount>");
			}
		}
		xmlBuilder.append("</ContentCountList>");
		xmlBuilder.append("</GetBookCart4GuestReq>");
		xmlBuilder.append("</Request>");
		return xmlBuilder.toString();
	}

	public static void setCurrentAction(int action)
	{
		currentAction = action;
	}

	public static void logCartItems(String logTitle, String msg)
	{
		Logger.debug(logTitle, msg + ":-----------------------------------------isempty=" + CartItem.isCartEmpty());
		int i = 0;
		// Entries are numbered from 0 in the log, in the order the store returns them.
		for (CartItem item : (ArrayList<CartItem>) CartItem.getCartItems())
		{
			Logger.debug(logTitle, "#" + i++ + "   contentId=" + item.getContentId() + "   count="
					+ item.getCount());
		}
	}

	public static String buildAddToCartXml(ArrayList list)
	{
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append("<Request>");
		xmlBuilder.append("<AddToCartInBatchReq>");
		xmlBuilder.append("<ContentCountList>");
		if (list.size() > 0)
		{
			// 最多发送前3项
			int length = list.size();
			if (length > 3)
			{
				length = 3;
			}
			for (int i = 0; i < length; i++)
			{
				CartItem item = (CartItem) list.get(i);
				xmlBuilder.append("<ContentCount>");
				xmlBuilder.append("<contentId>");
				xmlBuilder.append(item.getContentId());
				xmlBuilder.append("</contentId>");
				xmlBuilder.append("<count>");
				xmlBuilder.append(item.getCount());
				xmlBuilder.append("</count>");
				// Unlike the lookup request, each added entry is sent with selected set to 1.
				xmlBuilder.append("<selected>");
				xmlBuilder.append("1");
				xmlBuilder.append("</selected>");
				xmlBuilder.append("</ContentCount>");
			}
		}
		xmlBuilder.append("</ContentCountList>");
		xmlBuilder.append("</AddToCartInBatchReq>");
		xmlBuilder.append("</Request>");
		return xmlBuilder.toString();
	}

	public static boolean isCartEmpty()
	{
		return cartManager.isEmpty();
	}

	/**
	 * Returns true even when the store throws; the exception is only printed.
	 */
	public static boolean clearCart()
	{
		try
		{
		    currentAction = ACTION_CLEAR;
			cartManager.clear();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns null if the store throws.
	 */
	public static ArrayList getCartItems()
	{
		ArrayList items = null;
		try
		{
			items = cartManager.getItems();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return items;
	}

	public static int getCurrentAction()
	{
		return currentAction;
	}

	public String getContentId()
	{
		return this.contentId;
	}

	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}

	public String getCount()
	{
		return this.count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public boolean addToCart()
	{
		// The action code is set before the store call, so it changes even if the store reports
		// failure.
		currentAction = ACTION_ADD;
		boolean isSuccess = cartManager.updateItem(this);
		return isSuccess;
	}

	public boolean removeFromCart()
	{
		currentAction = ACTION_REMOVE;
		// Removal is keyed on the content id only, so the count on this instance plays no part.
		boolean isSuccess = cartManager.removeItem(contentId);
		return isSuccess;
	}
    
    public boolean updateInCart()
    {
        currentAction = ACTION_UPDATE;
        boolean isSuccess = cartManager.addItem(this);
        return isSuccess;
    }	

}
