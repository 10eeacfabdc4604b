package com.obletec.bplusc.reader.physicalbook.model;

import java.util.ArrayList;

/**
 * Full book record. Rating, dates and update time are plain strings as received, and nothing here
 * parses or checks them.
 */
public class BookDetail {

	private String bookId;
	private String title;
	private String author;
	private String publisher;
	private String pubDate;
	private String category;
	private String description;
	private String rating;
	private String updateTime;
	private String cover;
	/**
	 * The element type is not checked. getChapterList returns the stored list itself, so callers
	 * share it with this object.
	 */
	private ArrayList chapterList;
	/**
	 * Stays null until setExtraInfo is called.
	 */
	private BookFileInfo extraInfo;
	/**
	 * Kept apart from description. Each has its own setter, and neither falls back to the other
	 * when empty.
	 */
	private String summary;

	public String getSummary() {
		return summary;
	}

	public void setExtraInfo(BookFileInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setChapterList(ArrayList chapterList) {
		this.chapterList = chapterList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getBookId() {
		return bookId;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getRating() {
		return rating;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public ArrayList getChapterList() {
		return chapterList;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public BookFileInfo getExtraInfo() {
		return extraInfo;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
