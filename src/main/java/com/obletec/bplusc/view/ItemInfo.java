/*
 * Data holder for one catalogue entry, with public string fields for book, cover, publication and
 * file details plus integer word and page counts. Identity is narrower than the data: equals and
 * hashCode look only at title, authorName and bookId. Two entries that differ in price, cover or
 * any other field therefore compare equal and land in the same hash bucket.
 */
package com.obletec.bplusc.view;

/**
 * 填装书目录信息的单位
 */
public final class ItemInfo {
    /** 书名 **/
    public String title;
    /** 作者 **/
    public String authorName;
    /** 书简介 **/
    public String summary;
    /** 副标题 **/
    public String note;
    /** 立即购买的URL **/
    public String url;
    /** 价格描述 **/
    public String price;
    /** 书ID **/
    public String bookId;
    /** 分类 **/
    public String categoryName;

    public String extraInfo;

    public String chapterId; // 章节id
    /** 封面URL **/
    public String coverUrl;
    /** 封面标题 **/
    public String coverTitle;
    /** 图书版本 **/
    public String version;
    /** 书状态 **/
    public String status;
    /** 图书评星 **/
    public String rating;
    /** 更新时间 **/
    public String updateTime;
    /** 出版时间 **/
    public String releaseDate;
    /** 类型 **/
    public String type;
    /** 出版机构 **/
    public String publisher;
    /** 标签列表 **/
    public String tags;
    /** 书总字数 **/
    public int wordCount;
    /** 书总页数 **/
    public int pageCount;
    /** 语言 **/
    public String language;
    /** ISBN **/
    public String isbn;
    /** 来源 **/
    public String source;
    /** 格式 **/
    public String format;
    /** 大小 **/
    public String size;

    /**
     * Items are equal when title, authorName and bookId all match, with null matching null; all other
     * fields are ignored.
     */
    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class comparison is used rather than instanceof; since the class is final, no
        // subclass instance can reach this point.
        if (getClass() != obj.getClass())
            return false;
        ItemInfo other = (ItemInfo) obj;
        // Each of the three fields is compared in turn, and the first mismatch returns false.
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (authorName == null) {
            if (other.authorName != null)
                return false;
        } else if (!authorName.equals(other.authorName))
            return false;
        if (bookId == null) {
            if (other.bookId != null)
                return false;
        } else if (!bookId.equals(other.bookId))
            return false;
        return true;
    }

    @Override
	public int hashCode() {
        // Combines the same three fields as equals, multiplying by 31 at each step and counting
        // null as 0, so equal items always share a hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((authorName == null) ? 0 : authorName.hashCode());
        // Example: with all three fields null, the result goes 1 → 31 → 961 → 29791.
        result = prime * result + ((bookId == null) ? 0 : bookId.hashCode());
        return result;
    }
}
