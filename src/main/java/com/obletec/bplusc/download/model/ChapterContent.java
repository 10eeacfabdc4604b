package com.obletec.bplusc.download.model;

/** An entry of a MEB volume's index: where a file's bytes are and how they are stored. */
public class ChapterContent {
	public int compressed;
	public int encrypted;
	public String ticketId;
	public int offset;
	public int length;
	public int nameLength;
	public String fileName;
}
