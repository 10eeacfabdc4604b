package com.obletec.bplusc.download.model;

/** One content file of a chapter: its href in the volume, its uri/url and its text range. */
public class ChapterRef {
	public String href;
	public String uri;
	public String url;
	public int start;
	public int length;
}
