package com.obletec.bplusc.download.model;

/** An image named in a book's cover.xml. */
public class Image2 {
	public int id;
	public int size;
	public String fileName;
}
