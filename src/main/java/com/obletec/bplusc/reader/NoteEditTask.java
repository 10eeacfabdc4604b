/*
 * LoginCallback that opens NoteIssue in update mode for one note. It passes the content id, note
 * text and note id, and starts NoteIssue for a result with request code 10 from the BookReader
 * hosting the chapter list.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.NoteIssue;

class NoteEditTask extends LoginCallback {

	final ChapterListViewNoteItemClickListener owner;
	final String contentId;
	final String noteContent;
	final String noteId;

	NoteEditTask(ChapterListViewNoteItemClickListener owner, String contentId,
			String noteContent, String noteId) {
		this.owner = owner;
		this.contentId = contentId;
		this.noteContent = noteContent;
		this.noteId = noteId;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.chapterView.context, NoteIssue.class);

		intent.putExtra("CONTENT_ID_TAG", contentId);
		// The note text is sent under the NOTE_CONTENT_ID key.
		intent.putExtra("NOTE_CONTENT_ID", noteContent);
		intent.putExtra("NOTE_ID_TAG", noteId);
		// chapterView.context must be a BookReader, or the cast below throws ClassCastException.
		intent.putExtra("mIsUpdateFlag", "update");

		((BookReader)owner.chapterView.context).startActivityForResult(intent, 10);
	}
}
