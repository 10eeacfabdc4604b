/*
 * Parses a shopping-cart response into the static cartItems list, which holds one CartProvider per
 * CardContentInfo node, each with its CartContent lines. parse runs parseCart only for types 1 to
 * 4; other types leave cartItems untouched. parseCart empties the list first, so after a parse the
 * list holds only that response. On any exception it clears the list again and reports false.
 * Because the list is static, every CartParser instance and getCartItems share it.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 购物车Parser.
 * 
 */
public class CartParser
{
	private XmlDocument document;
	private int type;
	/**
	 * Shared by all instances. getCartItems returns this same list object, so callers see it
	 * refilled or cleared by the next parse.
	 */
	public static ArrayList	cartItems = new ArrayList();
	
	public CartParser(XmlDocument document, int type)
	{
		this.document = document;
		this.type = type;
	}

	/** 
	 * 购物车条目.
	 * 
	 * @return ArrayList
	 */
	public static ArrayList getCartItems()
	{
		return cartItems;
	}
	
	/** 
	 * 购物车处理.
	 * 
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	private boolean parseCart()
	{
		if (!cartItems.isEmpty()) 
			cartItems.clear();
		try
		{
			ArrayList providerNodes = document.getNodes("Response.GetBookCartRsp.CardContentInfoList.CardContentInfo");
			// False when there are no providers. An exception part-way returns false,
			// leaving the list empty.
			if (providerNodes == null || providerNodes.size() <= 0)
			{
				return false;
			}
			for (int i = 0 ; i < providerNodes.size(); i++)
			{
				XmlElement providerNode = (XmlElement)providerNodes.get(i);
				CartProvider provider = new CartProvider(this);
				// Every child is required. A missing one throws, is caught, and stops the loop.
				provider.providerId = ((XmlElement)providerNode.getChildren("cpId").get(0)).getText();
				provider.providerName = ((XmlElement)providerNode.getChildren("cpName").get(0)).getText();
				provider.deliveryFee = ((XmlElement)providerNode.getChildren("deliverFee").get(0)).getText();
				provider.freightDesc = ((XmlElement)providerNode.getChildren("feightDesc").get(0)).getText();
				// totalCnt, and count below, go through Integer.parseInt, so a non-numeric value
				// throws and empties the whole cart.
				provider.totalCount = Integer.parseInt(((XmlElement)providerNode.getChildren("totalCnt").get(0)).getText());
				provider.totalFee = ((XmlElement)providerNode.getChildren("totalFee").get(0)).getText();
	
				provider.contents = new ArrayList();
				// The dotted path reaches two levels below this provider, CardContentList then
				// CardContent. A null result throws on size(), which also clears the cart.
				ArrayList contentNodes = providerNode.getChildren("CardContentList.CardContent");
				for (int j = 0; j < contentNodes.size(); j ++)
				{
					XmlElement contentNode = (XmlElement)contentNodes.get(j);
					CartContent content = new CartContent(this);
					content.contentId = ((XmlElement)contentNode.getChildren("contentId").get(0)).getText();
					content.contentName = ((XmlElement)contentNode.getChildren("contentName").get(0)).getText();
					content.price = ((XmlElement)contentNode.getChildren("singlePrice").get(0)).getText();
					content.count = Integer.parseInt(((XmlElement)contentNode.getChildren("count").get(0)).getText());
	
					provider.contents.add(content);
				}
	
				cartItems.add(provider);
			}
		}
		catch (Exception ex)
		{
			cartItems.clear();
			return false;
		}
		return true;
	}
	
	/** 
	 * 解析购物车.
	 */
	public void parse()
	{
		// The type only decides whether parsing happens. Cases 1 to 4 all run the same parse, and
		// its boolean result is discarded.
		switch (type)
		{
			case 1:
			case 2:
			case 3:
			case 4:
				this.parseCart();
				break;
			default:
				break;
		}
	}
}
