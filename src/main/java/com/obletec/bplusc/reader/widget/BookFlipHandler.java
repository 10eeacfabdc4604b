/*
 * Drives a repeating text refresh for BookFlipAnimationLayout and tears the layout down once its
 * hidden flag is set. Each message either reschedules itself with what 0 after frameDurationMs or,
 * when hidden, clears the queue, hides the animation and the view, records a click when the
 * activity is a ComicReader, and releases the background.
 */
package com.obletec.bplusc.reader.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;

class BookFlipHandler extends Handler {
    final BookFlipAnimationLayout layout;

    BookFlipHandler(BookFlipAnimationLayout animationLayout) {
        this.layout = animationLayout;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.layout.hidden) {
            // Queued what-0 messages are removed first so that a tick scheduled before teardown
            // cannot run the refresh branch again afterwards.
            this.layout.handler.removeMessages(0);
            if (this.layout.animation != null) {
                this.layout.animation.setVisible(false, false);
            }
            this.layout.setVisibility(View.GONE);
            if (this.layout.activity instanceof ComicReader) {
                this.layout.recordClick(ReaderStatusLayout.defaultMode);
            }
            this.layout.releaseBackground();
        } else if (!this.layout.hidden) {
            this.layout.textView.setText(this.layout.getDefaultText());
            this.layout.fitTextToLines();
            this.layout.handler.sendEmptyMessageDelayed(0, BookFlipAnimationLayout.frameDurationMs);
        }
    }
}
