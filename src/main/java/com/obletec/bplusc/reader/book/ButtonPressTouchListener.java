package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

/** The delete area: pressed look while touched, the delete prompt on release. */
class ButtonPressTouchListener implements View.OnTouchListener {
    final NoteIssue issue;

    ButtonPressTouchListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                issue.deleteButton.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                issue.deleteButton.setPressed(false);
                issue.showDeleteConfirm();
                break;
            case MotionEvent.ACTION_CANCEL:
                issue.deleteButton.setPressed(false);
                break;
        }
        return true;
    }
}
