package com.obletec.bplusc.reader.physicalbook.model;

import java.util.ArrayList;

/**
 * Holds a book's id, title and chapter list; the list is stored and returned as the same instance,
 * not copied.
 */
public class BookSummary {

	private String title;
	private String bookId;
	private ArrayList chapters;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChapters(ArrayList chapters) {
		this.chapters = chapters;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public ArrayList getChapters() {
		return chapters;
	}
}
