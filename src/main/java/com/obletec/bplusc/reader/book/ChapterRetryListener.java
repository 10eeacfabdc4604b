/*
 * Receives the outcome of resending a chapter request. On success it fetches the fascicle when one
 * is set and nothing is displayed yet, or else refetches the pending chapter at its saved page and
 * character offset.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendListener;
import com.renvilia.reader.qljx.R;

class ChapterRetryListener implements ResendListener {
    final BookReader reader;
    final String requestKey;

    ChapterRetryListener(BookReader reader, String requestKey) {
        this.reader = reader;
        this.requestKey = requestKey;
    }

    public void resendRequest(boolean success) {
        if (success) {
            if (reader.fascicleId != null && reader.mDisplayInfo == null) {
                reader.fetchFascicleDataOnline();
                return;
            } else if (reader.mToDisplayChapterId != null) {
                reader.fetchChapterDataOnLine(reader.mToDisplayChapterId, reader.mToDisplayPageIndex, reader.mCharacterOffset, true);
                return;
            } else {
                return;
            }
        }
        // Failure is handled only while the reader still waits for this listener's chapter,
        // compared ignoring case, so a stale listener stays silent; with nothing displayed, the
        // reader closes.
        if (reader.mReaderStatus == LoadState.EWaitingData && this.requestKey != null && this.requestKey.equalsIgnoreCase(reader.mToDisplayChapterId)) {
            reader.dismissDialogs();
            Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            if (reader.mDisplayInfo == null) {
                reader.finish();
            }
        }
    }
}
