package com.obletec.bplusc.download.model;

/** A block of a MEB volume's entry table; entries are read on first use. */
public class IndexBlock {
	public int id;
	public int offset;
	public int size;
	public int count;
	public ChapterContent[] entries;
}
