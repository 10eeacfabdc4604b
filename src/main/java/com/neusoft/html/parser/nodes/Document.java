package com.neusoft.html.parser.nodes;

/** The root of a parsed page; its first child element is html. */
public class Document extends Element {
	public Document(String baseUri) {
		super(null, baseUri, null);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Node child : childNodes) {
			sb.append(child);
		}
		return sb.toString();
	}
}
