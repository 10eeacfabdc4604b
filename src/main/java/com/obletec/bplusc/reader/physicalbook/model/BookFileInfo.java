package com.obletec.bplusc.reader.physicalbook.model;

/**
 * Every field, including size and page count, is kept as text. Callers must parse it and handle
 * null or non-numeric values.
 */
public class BookFileInfo {

	String format;
	String fileSize;
	String pageCount;
	String isbn;
	String edition;
	/**
	 * Stored as given. Nothing here computes it or checks it against a file.
	 */
	String md5;
	String language;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
