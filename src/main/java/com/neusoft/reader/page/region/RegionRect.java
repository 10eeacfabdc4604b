package com.neusoft.reader.page.region;

/** A rectangle of a region, in page pixels. */
public class RegionRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
