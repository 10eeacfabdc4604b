package com.obletec.bplusc.presenter.order;

/**
 * One chapter row of a content's detail block.
 */
public class ContentItem {

	private String title;
	private int feeType;
	private int chapterNum;


	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public int getFeeType() {
		return feeType;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public int getChapterNum() {
		return chapterNum;
	}
}
