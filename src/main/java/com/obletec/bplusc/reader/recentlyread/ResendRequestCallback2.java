/*
 * When the user agrees to resend and the request code is 96, this clears the owner's isRequesting
 * flag and sends the request again. Any other code, or a declined resend, does nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.ResendListener;

/*
 * 重发请求
 */

class ResendRequestCallback2 implements ResendListener {
    final RecentlyReadNoteView owner;

    final int requestCode;

    ResendRequestCallback2(RecentlyReadNoteView view, int code) {
        owner = view;
        requestCode = code;
    }

    public void resendRequest(boolean resend) {
        if (resend) {
            if (requestCode == 96) {
                // The resend is skipped only while a load-more is running with isRefresh unset.
                if (!owner.isLoadingMore || owner.isRefresh) {
                    owner.isRequesting = false;
                    owner.sendRequest();
                }
            }
        }
    }
}
