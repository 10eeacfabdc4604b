package com.neusoft.html.elements.support.attributes;

/** Four-sided spacing, in the order (left, top, right, bottom). */
public class Margin {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Margin(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
