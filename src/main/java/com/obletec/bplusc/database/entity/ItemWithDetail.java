package com.obletec.bplusc.database.entity;

/** A book with its reading position (one row of "systembookmark"). */
public class ItemWithDetail {
	public String contentId;
	public String contentName;
	public int contentType;
	public String bigLogo;
	public String smallLogo;
	public String bigLogoUrl;
	public String smallLogoUrl;
	public String imagePath;
	/** stores add_to_bookshelf */
	public int pageCount;
	/** stores is_update */
	public int chapterIndex;
	public String readProgress;
	public String hash;
	public String name;
	public String source;
	public int retryCount;
	public String title;
	public String summary;
	public String publisher;
	public String isbn;
	public final Detail detail = new Detail();
	public final Bookmark bookmark = new Bookmark();

	public static class Detail {
		public String bookmarkId;
		public String chapterId;
		public String chapterName;
		public int position;
		public String updateOrder;
		public String time;
		public String coverTitle;
	}

	public static class Bookmark {
		public String chapterId;
		public String chapterName;
		public int page;
	}
}
