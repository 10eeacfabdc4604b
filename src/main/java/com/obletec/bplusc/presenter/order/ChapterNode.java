package com.obletec.bplusc.presenter.order;

/**
 * One chapter of a chapter list as its blocks show it (the latest update).
 */
public class ChapterNode {

	public String chapterId;
	public String chapterName;
	public String order;
	public String updateTime;
	public String size;
	public String fileSize;
	public boolean downloaded;
	/** what the latest-update block shows: prefix, title and update time */
	public String titlePrefix;
	public String chapterTitle;

}
