package com.neusoft.reader.page.region;

/** A selected text range. */
public class TextSpan extends ElementType {
	public TextSpan(int start, int end, String text) {
		super(start, end, text);
	}
}
