package com.obletec.bplusc.reader.physicalbook.model;

/**
 * One card content of an order: single price, content name, count and content id.
 */
public class BookChapter {

	private String singlePrice;
	private String contentName;
	private int count;
	private String contentId;
	
	/**
	 * Starts false and changes only through setCountChanged.
	 */
	private boolean countChanged = false;
	
	public String getContentId() {
		return contentId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setCountChanged(boolean countChanged) {
		this.countChanged = countChanged;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getCount() {
		return count;
	}
	
}
