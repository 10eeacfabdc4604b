/*
 * One book line inside a CartProvider, filled field by field by CartParser.parseCart. It keeps the
 * parser that built it and starts unselected.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * Content.
 * 
 */
public class CartContent
{
	final CartParser owner;
	
	public CartContent(CartParser owner)
	{
		this.owner = owner;
		this.selected = false;
	}
	
	public String contentId;            // 图书ID
	public String contentName;          // 图书名称
	public String price;                // 定价
	public int count;               	// 购买数量
	
	public boolean selected;            // 是否选中
}
