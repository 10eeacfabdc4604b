/*
 * Login callback that reloads the notes from the first page when executed.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

class RefreshTask extends LoginCallback {

    final RecentlyReadNoteView owner;

    RefreshTask(RecentlyReadNoteView noteView) {
        owner = noteView;
    }

    @Override
    public void execute() {
        owner.refreshNotes();
    }
}
