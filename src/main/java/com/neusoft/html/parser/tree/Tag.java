package com.neusoft.html.parser.tree;

/** An element's tag name and whether it is a block. */
public class Tag {
	private final String name;
	private final boolean block;

	public Tag(String name, boolean block) {
		this.name = name;
		this.block = block;
	}

	public String getName() {
		return name;
	}

	public boolean isBlock() {
		return block;
	}
}
