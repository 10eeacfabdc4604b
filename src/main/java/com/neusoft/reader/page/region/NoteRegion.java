package com.neusoft.reader.page.region;

/** The icon of a note; it links back to the region of the underlined text. */
public class NoteRegion extends ElementType {
	private final String noteText;
	private SelectRegion linkedRegion;

	public NoteRegion(int start, int end, String selectedText, String noteText) {
		super(start, end, selectedText);
		this.noteText = noteText;
	}

	public void setLinkedRegion(SelectRegion region) {
		linkedRegion = region;
	}
}
