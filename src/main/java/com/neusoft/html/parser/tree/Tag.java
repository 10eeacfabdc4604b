package com.neusoft.html.parser.tree;

/** An element's tag name, whether it is a block and whether it is void (no end tag). */
public class Tag {
	private final String name;
	private final boolean block;
	private final boolean empty;

	public Tag(String name, boolean block, boolean empty) {
		this.name = name;
		this.block = block;
		this.empty = empty;
	}

	public String getName() {
		return name;
	}

	public boolean isBlock() {
		return block;
	}

	public boolean isEmpty() {
		return empty;
	}
}
