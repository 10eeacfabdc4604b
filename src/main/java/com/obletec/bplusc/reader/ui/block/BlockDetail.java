/*
 * Carries a block's title, catalog and content ids and two item lists. clear() empties each
 * non-empty list and then nulls every field, so both getters return null afterwards.
 */
package com.obletec.bplusc.reader.ui.block;

import java.util.ArrayList;

public class BlockDetail {

	/**
	 * 标题
	 */
	private String title;

	/** catalog id */
	private String catalogId;

	/** content id */
	private String contentId;

	/**
	 * items
	 */
	private ArrayList items;

	/**
	 * other items
	 */
	private ArrayList otherItems;

	/**
	 * 清除
	 */
	public void clear() {
		title = null;
		catalogId = null;
		contentId = null;
		// The isEmpty test only skips a clear that would change nothing; the reference is nulled
		// either way.
		if (items != null && !items.isEmpty())
			items.clear();
		items = null;
		if (otherItems != null && !otherItems.isEmpty())
			otherItems.clear();
		otherItems = null;
	}
	
	// get方法
	public String getTitle() {
		return title;
	}
	
	public String getContentId(){
		return contentId;
	}

}
