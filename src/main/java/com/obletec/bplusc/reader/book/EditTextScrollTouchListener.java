package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

/** Scrolls the note's text with the finger, within the text's height. */
class EditTextScrollTouchListener implements View.OnTouchListener {
    final NoteIssue issue;

    EditTextScrollTouchListener(NoteIssue issue) {
        this.issue = issue;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            issue.touchDownX = event.getX();
            issue.touchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int textHeight = issue.noteEdit.getLineCount() * issue.noteEdit.getLineHeight();
            int maxScroll = Math.max(0, textHeight - issue.noteEdit.getHeight() + issue.noteEdit.getLineHeight());
            int y = issue.noteEdit.getScrollY() + (int) (issue.touchDownY - event.getY());
            issue.noteEdit.scrollTo(0, Math.max(0, Math.min(y, maxScroll)));
            issue.touchDownY = event.getY();
        }
        return false;
    }
}
