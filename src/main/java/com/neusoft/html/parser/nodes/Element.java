package com.neusoft.html.parser.nodes;

import com.neusoft.html.parser.tree.Tag;

/** An HTML element. */
public class Element extends Node {
	protected Tag tag;
	protected Attributes attributes;

	public Element() {
		attributes = new Attributes();
	}

	public Element(Tag tag, String baseUri, Attributes attributes) {
		super(baseUri);
		this.tag = tag;
		this.attributes = attributes != null ? attributes : new Attributes();
	}

	/** The attribute's value, or null when it is absent. */
	public String attr(String key) {
		return attributes.get(key);
	}

	public Element attr(String key, String value) {
		attributes.put(key, value);
		return this;
	}

	public boolean isBlock() {
		return tag != null && tag.isBlock();
	}

	public Elements children() {
		Elements result = new Elements();
		for (Node child : childNodes) {
			if (child instanceof Element) {
				result.add((Element) child);
			}
		}
		return result;
	}

	/** The outer HTML. */
	@Override
	public String toString() {
		String name = tag != null ? tag.getName() : "";
		StringBuilder sb = new StringBuilder("<").append(name).append(attributes).append('>');
		if (tag != null && tag.isEmpty()) {
			return sb.toString();
		}
		for (Node child : childNodes) {
			sb.append(child);
		}
		return sb.append("</").append(name).append('>').toString();
	}
}
