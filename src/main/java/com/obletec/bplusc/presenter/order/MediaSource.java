package com.obletec.bplusc.presenter.order;

/**
 * Package info of a content whose chapters are listed (author, charge, chapter count).
 */
public class MediaSource {

	private String authorName;
	private String chargeMode;
	private int chapterCount;


	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}
}
