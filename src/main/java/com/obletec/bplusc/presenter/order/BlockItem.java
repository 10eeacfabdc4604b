package com.obletec.bplusc.presenter.order;

/**
 * One chapter row of a chapter list or book detail.
 */
public class BlockItem {

	private String chapterId;
	private String chapterName;
	private String size;
	private boolean downloaded;
	private int price;
	private int progress;
	private int type;


	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getTitle() {
		return chapterName;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public String getFileSize() {
		return size;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getChargeFlag() {
		return price;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getType() {
		return type;
	}
}
