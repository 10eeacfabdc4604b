/*
 * Resend outcome listener for a chapter request. Success refetches the pending chapter at its
 * saved page and offset. Failure acts only while the reader waits for data on the chapter matching
 * this key, ignoring case: it dismisses dialogs, shows a short toast and closes the reader if
 * nothing was displayed.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendListener;
import com.renvilia.reader.qljx.R;

class RetryResendListener implements ResendListener {
    final BookReader reader;
    final String requestKey;

    RetryResendListener(BookReader reader, String requestKey) {
        this.reader = reader;
        this.requestKey = requestKey;
    }

    public void resendRequest(boolean success) {
        if (success) {
            reader.fetchChapterDataOnLine(reader.mToDisplayChapterId, reader.mToDisplayPageIndex, reader.mCharacterOffset, true);
        } else if (reader.mReaderStatus == LoadState.EWaitingData && this.requestKey != null && this.requestKey.equalsIgnoreCase(reader.mToDisplayChapterId)) {
            reader.dismissDialogs();
            Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            if (reader.mDisplayInfo == null) {
                reader.finish();
            }
        }
    }
}
