/*
 * Resend outcome listener whose success path only dismisses the reader's dialogs and fetches
 * nothing. Failure reacts only while the reader waits for data on the chapter matching this key,
 * ignoring case: dialogs close, a short network-error toast shows, and the reader finishes if no
 * page was ever displayed.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendListener;
import com.renvilia.reader.qljx.R;

class RetryResendListener2 implements ResendListener {
    final BookReader reader;
    final String requestKey;

    RetryResendListener2(BookReader reader, String requestKey) {
        this.reader = reader;
        this.requestKey = requestKey;
    }

    public void resendRequest(boolean success) {
        if (success) {
            this.reader.dismissDialogs();
        } else if (this.reader.mReaderStatus == LoadState.EWaitingData && this.requestKey != null && this.requestKey.equalsIgnoreCase(this.reader.mToDisplayChapterId)) {
            this.reader.dismissDialogs();
            Toast.makeText(this.reader, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            if (this.reader.mDisplayInfo == null) {
                this.reader.finish();
            }
        }
    }
}
