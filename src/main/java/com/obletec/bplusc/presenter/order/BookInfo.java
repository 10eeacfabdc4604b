/*
 * Holds a chapter's id and name together with a size, url, local path and md5 string, each set
 * through plain accessors without checks.
 */
package com.obletec.bplusc.presenter.order;

public class BookInfo {
	private String chapterId;
	private String chapterName;
	/**
	 * Size is a long, so values beyond the int range fit.
	 */
	private long size;
	private String url;
	private String path;
	private String md5;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public long getSize() {
		return size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath(){
		return path;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
