/*
 * Holds a book's sixteen descriptive fields as strings behind plain accessors and supports copying
 * through clone. Numeric-looking data such as price, score and word count is kept as text, so
 * nothing here checks or converts it.
 */
package com.obletec.bplusc.presenter.order;

/**
 * Implementing Cloneable is what lets Object.clone inside clone succeed rather than throw
 * CloneNotSupportedException.
 */
public class BookDetail implements Cloneable{
	private String bookId;
	private String bookName;
	private String author;
	private String cover;
	private String intro;
	private String category;
	private String publisher;
	private String isbn;
	/**
	 * Price is text, not a number, so parse it before doing arithmetic.
	 */
	private String price;
	private String status;
	private String updateTime;
	private String lastChapter;
	/**
	 * Word count is also a string, so no numeric range is enforced.
	 */
	private String wordCount;
	private String score;
	private String tags;
	private String deviceId;
	
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	
	/**
	 * Returns a shallow field-by-field copy. Since every field is an immutable String, the copy
	 * and the original share no state that either can change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getIsbn() {
		return isbn;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStatus() {
		return status;
	}public void setLastChapter(String lastChapter){
		this.lastChapter = lastChapter;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getLastChapter() {
		return lastChapter;
	}
	
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getWordCount() {
		return wordCount;
	}
	public String getScore() {
		return score;
	}
	public String getTags() {
		return tags;
	}
	

}
