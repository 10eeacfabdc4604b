/*
 * Serializable record for one search category: its id, display name and position. The position can
 * be set, but no getter here reads it back.
 */
package com.obletec.bplusc.reader.ui.block;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
	private String categoryId;
	private String categoryName;
	private int position;

	public String getCategoryId() {
		return categoryId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
