package com.obletec.bplusc.presenter.order;

/**
 * A place in a book: chapter and character offset.
 */
public class ChapterPosition {

	private String chapterId;
	private String chapterName;
	private int offset;


	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
