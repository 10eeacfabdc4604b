/*
 * Opens the note editing screen when a note row is tapped. The book and note come from the owner's
 * two parallel lists: contentGroups holds one map per book, and noteChildren holds that book's
 * list of note maps at the same index.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obletec.bplusc.reader.book.NoteIssue;

import java.util.ArrayList;
import java.util.Map;

class ChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {

    final RecentlyReadNoteView owner;

    ChildClickListener(RecentlyReadNoteView noteView) {
        owner = noteView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // The group and child positions index both lists directly, so the lists must stay aligned
        // with what the adapter shows.
        String contentID = ((Map) owner.contentGroups.get(groupPosition)).get("contentId")
                .toString();
        String noteID = ((Map) ((ArrayList) owner.noteChildren.get(groupPosition))
                .get(childPosition)).get("noteId").toString();
        String noteContent = ((Map) ((ArrayList) owner.noteChildren.get(groupPosition))
                .get(childPosition)).get("noteContent").toString();
        Intent intent = new Intent(owner.mParent, NoteIssue.class);
        intent.putExtra("CONTENT_ID_TAG", contentID);
        intent.putExtra("NOTE_ID_TAG", noteID);
        intent.putExtra("NOTE_CONTENT_ID", noteContent);

        intent.putExtra("mIsUpdateFlag", "update");
        intent.putExtra("mIsSpaceNoteFlag", "space");

        // The result comes back under request code 1. Returning false leaves the list's default
        // child-click handling in place.
        owner.mParent.startActivityForResult(intent, 1);
        return false;
    }

}
