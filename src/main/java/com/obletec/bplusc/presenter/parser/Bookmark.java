/*
 * Plain holder for one bookmark parsed by BookmarkParser: string ids for the bookmark, content and
 * chapter, plus an integer position that stays 0 when the response omits it.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * 书签.
 * 
 */
public class Bookmark 
{
	/** 书签ID.*/
	private String bookmarkId;
	/** 内容ID.*/
	private String contentId;
	/** 章节ID.*/
	private String chapterId;
	/** 位置.*/
	private int position;
		
	public String getBookmarkId() {
		return bookmarkId;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setBookmarkId(String bookmarkId) {
		this.bookmarkId = bookmarkId;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public int getPosition() {
		return position;
	}
}
