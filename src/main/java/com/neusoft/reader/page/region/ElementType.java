package com.neusoft.reader.page.region;

/** What a region of a page stands for: a text range [start, end) and its text. */
public abstract class ElementType {
	protected final int start;
	protected final int end;
	protected final String text;

	protected ElementType(int start, int end, String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}
}
