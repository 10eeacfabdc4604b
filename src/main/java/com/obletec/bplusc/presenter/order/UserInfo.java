/*
 * Groups four string ids, for book, chapter, fascicle and product, each with a plain getter and
 * setter. None is checked, so any of them may be null until set.
 */
package com.obletec.bplusc.presenter.order;

public class UserInfo {
	private String bookId;
	private String chapterId;
	private String fascicleId;
	private String productId;
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getFascicleId() {
		return fascicleId;
	}
	public void setFascicleId(String fascicleId) {
		this.fascicleId = fascicleId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}


}
