/*
 * One provider group in the cart, filled by CartParser.parseCart: id, name, fee and description
 * strings, an item total, and a contents list of CartContent that stays null until the parser
 * assigns it.
 */
package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

/**
 * Provider.
 * 
 */
public class CartProvider 
{
	final CartParser owner;
	
	public CartProvider (CartParser owner)
	{
		this.owner = owner;
	}
	
	public String providerId;           // 运营商ID
	public String providerName;         // 运营商名称
	public String deliveryFee;          // 递送费
	public String freightDesc;          // 运费描述
	public int totalCount;           	// 购物车内条目总数
	public String totalFee;             // 总价
	
	public ArrayList contents;
}
