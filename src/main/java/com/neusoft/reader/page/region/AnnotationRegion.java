package com.neusoft.reader.page.region;

/** The underlined text of a note; it links to the region of the note's icon. */
public class AnnotationRegion extends ElementType {
	private final String noteText;
	private SelectRegion noteRegion;

	public AnnotationRegion(int start, int end, String selectedText, String noteText) {
		super(start, end, selectedText);
		this.noteText = noteText;
	}

	public void setNoteRegion(SelectRegion region) {
		noteRegion = region;
	}

	public SelectRegion getNoteRegion() {
		return noteRegion;
	}
}
