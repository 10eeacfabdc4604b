/*
 * Mutable bag of display and book settings for one block, built around a BlockInfo2 given at
 * construction. Each setter stores its argument unchanged with no checks, and only four getters
 * exist: title, subtitle, items and author. Fields not yet set keep Java defaults: null for
 * strings and lists, 0 for numbers, false for flags.
 */
package com.obletec.bplusc.reader.ui.block;

import java.util.ArrayList;
import java.util.Hashtable;

public class BlockParams {
    public String title;

    public Hashtable extras;

    /**
     * Final and set only by the constructor; the reference may be null since nothing checks it.
     */
    final BlockInfo2 info;

    String subtitle;

    ArrayList items;

    String extra;

    String sectionId;

    int sortIndex;

    String pageId;

    String blockId;

    String bookId;

    String chapterId;

    String bookName;

    String bookCover;

    String bookUrl;

    String bookAuthor;

    String bookIntro;

    String bookPrice;

    String bookType;

    String bookStatus;

    String bookTag;

    /**
     * Only info is filled here; every other field waits for its setter, so reading one early
     * yields null, 0 or false.
     */
    public BlockParams(BlockInfo2 info) {
        super();
        this.info = info;
    }

    String contentId;

    int width;

    int height;

    String orderId;

    String contentType;

    String coverImage;

    /**
     * contentId is a separate field from bookId; setting one leaves the other as it was.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list are visible through
     * getItems.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public String getTitle() {
        return title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the value from setAuthor, which is a different field from the one setBookAuthor
     * writes.
     */
    public String getAuthor() {
        return author;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * maxCount, minCount and itemCount are stored independently; nothing here keeps minCount at or
     * below maxCount.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * price is distinct from bookPrice; a caller setting one must not expect the other to change.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * chapterId here is independent of the book fields; nothing links it to bookId.
     */
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setBookIntro(String bookIntro) {
        this.bookIntro = bookIntro;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setBookTag(String bookTag) {
        this.bookTag = bookTag;
    }

    /**
     * These fields are declared below the setters that write them, which Java allows since field
     * order inside a class does not affect method access.
     */
    String coverLink;

    boolean showCover;

    boolean visible;

    String author;

    String summary;

    String imageUrl;

    String linkUrl;

    boolean clickable;

    boolean enabled;

    int offset;

    int limit;

    long timestamp;

    String tag;

    int maxCount;

    int minCount;

    int itemCount;

    int layoutType;

    int columns;

    int rows;

    int spanCount;

    /**
     * showTitle, like showCover and visible, starts false until its setter runs.
     */
    boolean showTitle;

    String categoryName;

    String publisher;

    /**
     * title and extras are the only public fields; the rest, including this one, are reachable
     * from outside the package only through setters.
     */
    String price;

}
