package com.obletec.bplusc.reader.compose.element;

/** Kinds of composed blocks: plain text, or a tag (an image) placed on its own. */
public final class BlockType {
	public static final int TEXT = 0;
	public static final int IMAGE = 1;
	public static final int TAG = IMAGE;
}
