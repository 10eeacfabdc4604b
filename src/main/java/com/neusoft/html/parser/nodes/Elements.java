package com.neusoft.html.parser.nodes;

import java.util.ArrayList;

/** The child elements of an element. */
public class Elements extends ArrayList<Element> {
	public Element first() {
		return isEmpty() ? null : get(0);
	}

	public Element last() {
		return isEmpty() ? null : get(size() - 1);
	}
}
