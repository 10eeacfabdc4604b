/*
 * Holds a title and an item list made at construction; clear() nulls the title but empties the
 * list in place.
 */
package com.obletec.bplusc.reader.ui.block;

import java.util.ArrayList;

public class BlockList {
	/**
	 * 标题
	 */
	private String title;

	/**
	 * 存放的item
	 */
	private ArrayList items = new ArrayList();

	/**
	 * 清除
	 */
	public void clear() {
		title = null;
		items.clear();
	}
	
	//get方法
	public String getTitle() {
		return title;
	}
}
