package com.obletec.bplusc.reader.physicalbook.model;

/**
 * One chapter entry. The page count is an int here, while BookFileInfo keeps its page count as
 * text.
 */
public class BookChapter {

	private String chapterId;
	private String chapterTitle;
	private int pageCount;
	private String coverUrl;
	
	/**
	 * Starts false and changes only through setDownloaded.
	 */
	private boolean downloaded = false;
	
	public String getCoverUrl() {
		return coverUrl;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public int getPageCount() {
		return pageCount;
	}
	
}
