/*
 * Scrolls the present screen's multi-line message field by hand. Content height is measured as
 * line count times line height, and the scroll is clamped between the top and one line past the
 * bottom. The gesture's start and end positions are kept in fields of PresentBook.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

    final PresentBook book;

    ScrollTouchListener(PresentBook presentBook) {
        book = presentBook;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int lineHeight = book.messageInput.getLineHeight();
        int height = book.messageInput.getLineCount() * lineHeight;
        int scrollHeight = book.messageInput.getHeight();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            book.downY = event.getY();
            break;
        // The scroll is applied only on ACTION_CANCEL. Down just records its start, and any other
        // action changes nothing here.
        case MotionEvent.ACTION_CANCEL:
            book.endY = event.getY();
            book.endScrollY = book.messageInput.getScrollY();
            // This value is positive when the finger moved up; for example, down at y=300 and end
            // at y=250 gives 50, which scrolls the text forward.
            int scrollChange = (int) (book.downY - book.endY);
            // Text that fits within the field's height less one line is never scrolled.
            if (height <= scrollHeight - lineHeight) {
                break;
            }
            if (book.messageInput.getScrollY() < 0) {
                book.messageInput.scrollTo(0, 0);
                break;
            }
            if (book.endY > book.downY && book.messageInput.getScrollY() < book.endY - book.downY) {
                book.messageInput.scrollTo(0, 0);
                break;
            }
            if (book.endScrollY + scrollHeight > height + lineHeight) {
                // The bottom limit leaves one line below the text; for example, 10 lines of 40 px
                // in a 200 px field gives 400 - 200 + 40 = 240.
                book.messageInput.scrollTo(0, height - scrollHeight + lineHeight);
                break;
            }
            if (book.downY > book.endY
                    && book.messageInput.getScrollY() + scrollHeight + scrollChange > height) {
                book.messageInput.scrollTo(0, height - scrollHeight + lineHeight);
                break;
            }
            // For example, at scrollY 100 with a change of 50, 100 + 200 + 50 = 350 is not over
            // 400, so the field scrolls by 50 to 150.
            book.messageInput.scrollBy(0, scrollChange);
            break;
        }
        // Returning false lets the field keep its own touch handling.
        return false;
    }

}
