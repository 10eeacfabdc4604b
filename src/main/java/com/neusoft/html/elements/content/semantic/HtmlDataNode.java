package com.neusoft.html.elements.content.semantic;

import com.neusoft.html.parser.nodes.Node;

/** Raw data of a script or style element; not laid out. */
public class HtmlDataNode extends Node {
	private final String data;

	public HtmlDataNode(String data, String baseUri) {
		super(baseUri);
		this.data = data;
	}

	@Override
	public String toString() {
		return data;
	}
}
