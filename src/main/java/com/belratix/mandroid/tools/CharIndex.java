package com.belratix.mandroid.tools;

/** A character of CustomUrlEncoder's table with its position. */
class CharIndex {
	final String character;
	final int index;

	CharIndex(String character, int index) {
		this.character = character;
		this.index = index;
	}
}
