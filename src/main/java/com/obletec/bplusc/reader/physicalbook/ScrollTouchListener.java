/*
 * Scrolls the recipient screen's detail address field by hand from touch events, keeping the press
 * and release positions and the scroll offset in fields on the screen object. It always returns
 * false, so the event is not consumed and the field still runs its own touch handling.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
  final RecipientInfo owner;

  ScrollTouchListener(RecipientInfo target) {
    this.owner = target;
  }

  // Scrolls the multi-line address field by the drag distance, clamped to its content
  public boolean onTouch(View v, MotionEvent event) {
    final RecipientInfo recipientInfo = owner;
    final int lineHeight = recipientInfo.detailAddressEdit.getLineHeight();
    // lineSpan is the text height; scrolling happens only when it exceeds the view height minus
    // one line.
    final int lineSpan = recipientInfo.detailAddressEdit.getLineCount() * lineHeight;
    final int scrollBase = recipientInfo.detailAddressEdit.getHeight();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        recipientInfo.touchX = event.getY();
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        recipientInfo.touchY = event.getY();
        recipientInfo.selectedIndex = recipientInfo.detailAddressEdit.getScrollY();
        // touchGap is press Y minus release Y; for example, a press at 300 and a release at 260
        // give 40, so scrollY grows by 40.
        final int touchGap = (int) (recipientInfo.touchX - recipientInfo.touchY);
        if (lineSpan > scrollBase - lineHeight) {
          // Clamp to the top when the offset is negative or a downward drag exceeds the current
          // offset; clamp to the bottom, one line past the text, when the move would pass the end.
          if (recipientInfo.detailAddressEdit.getScrollY() < 0
                  || (recipientInfo.touchY > recipientInfo.touchX
                          && recipientInfo.detailAddressEdit.getScrollY() < recipientInfo.touchY
                                  - recipientInfo.touchX)) {
            recipientInfo.detailAddressEdit.scrollTo(0, 0);
          } else if (recipientInfo.selectedIndex + scrollBase > lineSpan + lineHeight
                  || (recipientInfo.touchX > recipientInfo.touchY && recipientInfo.detailAddressEdit
                          .getScrollY()
                          + scrollBase + touchGap > lineSpan)) {
            recipientInfo.detailAddressEdit.scrollTo(0, lineSpan + lineHeight - scrollBase);
          } else {
            recipientInfo.detailAddressEdit.scrollBy(0, touchGap);
          }
        }
        break;
      }
    }
    return false;
  }
}
