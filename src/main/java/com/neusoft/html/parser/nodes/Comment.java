package com.neusoft.html.parser.nodes;

/** An HTML comment. */
public class Comment extends Node {
	protected final String data;

	public Comment(String data, String baseUri) {
		super(baseUri);
		this.data = data;
	}

	@Override
	public String toString() {
		return "<!--" + data + "-->";
	}
}
