/*
 * Item click handler for the note list. It reads the clicked note's text and id, then passes them
 * to LoginManager.requireLogin inside a NoteEditTask.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.login.LoginManager;

import java.util.Map;

class ChapterListViewNoteItemClickListener implements AdapterView.OnItemClickListener {

	final ChapterListView chapterView;

	ChapterListViewNoteItemClickListener(ChapterListView chapterView) {
		this.chapterView = chapterView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes noteItems directly; the content id comes from the view, not from the
		// item.
		Map<String, Object> item = (Map<String, Object>) chapterView.noteItems.get(position);
		String contentId = chapterView.contentId;
		String noteContent = (String) item.get("noteContent");
		String noteId = (String) item.get("noteId");

		// Open the note editor once the user is logged in
		LoginManager.requireLogin(chapterView.context, new NoteEditTask(this, contentId, noteContent, noteId));
	}
}
