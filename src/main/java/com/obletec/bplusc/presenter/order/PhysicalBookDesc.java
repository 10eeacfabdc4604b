package com.obletec.bplusc.presenter.order;

/**
 * Publishing details of a paper book (GetPhysicalBookDescRsp).
 */
public class PhysicalBookDesc {

	private String isbn;
	private String publishDate;
	private String publisher;
	private String author;
	private String edition;
	private String printDate;
	private String printOrder;
	private String pageNum;
	private String format;
	private int chrNum;
	private String paper;
	private String packageType;
	private String language;


	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getEdition() {
		return edition;
	}

	public void setPrintDate(String printDate) {
		this.printDate = printDate;
	}

	public String getPrintDate() {
		return printDate;
	}

	public void setPrintOrder(String printOrder) {
		this.printOrder = printOrder;
	}

	public String getPrintOrder() {
		return printOrder;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public void setChrNum(int chrNum) {
		this.chrNum = chrNum;
	}

	public int getChrNum() {
		return chrNum;
	}

	public void setPaper(String paper) {
		this.paper = paper;
	}

	public String getPaper() {
		return paper;
	}

	public void setPackage(String packageType) {
		this.packageType = packageType;
	}

	public String getPackage() {
		return packageType;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
}
