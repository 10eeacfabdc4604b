/*
 * Acts on the result of a login resend, but only for request type 67 during the chapter list's
 * first load. On success it queues and fetches the current page; on failure it closes the screen.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class LoginResendCallback implements ResendListener {
    final BookChapterList chapterList;
    final int requestType;

    LoginResendCallback(BookChapterList chapterList, int requestType) {
        this.chapterList = chapterList;
        this.requestType = requestType;
    }

    public void resendRequest(boolean success) {
        if (success) {
            if (requestType == 67 && chapterList.firstLoad) {
                // The pending key is content id and page joined by an underscore, e.g. id 88 page
                // 3 gives "88_3".
                BookChapterList.pendingRequests.add((new StringBuilder()).append(chapterList.contentId).append("_").append(chapterList.currentPage).toString());
                chapterList.showLoading();
                // Requests 20 entries starting at (page-1)*20+1, so page 3 starts at 41.
                chapterList.sendGetChapterlistRequest(chapterList.contentId, (chapterList.currentPage - 1) * 20 + 1, 20);
            }
        } else if (requestType == 67 && chapterList.firstLoad) {
            chapterList.finish();
            return;
        }
    }
}
