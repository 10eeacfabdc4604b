package com.neusoft.html.parser.nodes;

/** A run of text. */
public class TextNode extends Node {
	protected String text;

	public TextNode(String text, String baseUri) {
		super(baseUri);
		this.text = text;
	}

	public String text() {
		return text;
	}

	@Override
	public String toString() {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
