/*
 * Carries eleven descriptive string fields for a chapter, each with a getter and setter. Setters
 * store their argument unchanged, with no null or format checks and no derived values.
 */
package com.obletec.bplusc.presenter.order;

public class ChapterDetail {
	private String title;
	private String author;
	private String intro;
	private String status;
	private String category;
	private String publisher;
	/**
	 * The ISBN is kept as given, without checksum or format validation.
	 */
	private String isbn;
	/**
	 * Price is text, not a number, so parse it before doing arithmetic.
	 */
	private String price;
	private String cover;
	/**
	 * The update time is plain text, and no format is enforced here.
	 */
	private String updateTime;
	private String tags;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
        public String getCover() {
        	return cover;
          }
        public void setCover(String cover) {
        	this.cover = cover;
        } 
        
        public String getUpdateTime() {
    		return updateTime;
		}
        public void setUpdateTime(String updateTime) {
    		this.updateTime = updateTime;
    	}
        
        public String getTags() {
    		return tags;
		}
		public void setTags(String tags) {
    		this.tags = tags;
    	}
}
