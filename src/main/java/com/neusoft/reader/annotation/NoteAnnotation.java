package com.neusoft.reader.annotation;

/** A note written on a selected text range. */
public class NoteAnnotation extends AnnotationBase {
	private String selectedText;
	private String noteText;

	public void set(int start, int end, String selectedText, String noteText) {
		this.start = start;
		this.end = end;
		this.selectedText = selectedText;
		this.noteText = noteText;
	}

	public int getStartOffset() {
		return start;
	}

	public int getEndOffset() {
		return end;
	}

	public String getSelectedText() {
		return selectedText;
	}

	public String getNoteText() {
		return noteText;
	}

	public boolean isNoteEmpty() {
		return noteText == null || noteText.length() == 0;
	}
}
