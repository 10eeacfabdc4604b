package com.neusoft.reader.annotation;

/** A mark on the text range [start, end) of a book. */
public abstract class AnnotationBase {
	protected int start;
	protected int end;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
