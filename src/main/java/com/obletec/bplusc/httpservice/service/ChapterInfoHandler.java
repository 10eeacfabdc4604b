/*
 * Receives chapter-info replies on a Handler: each message with what == 2 has its payload passed,
 * with the owning service, to DownloadContentService.callHandleChapterResponse. Null messages and
 * other codes are ignored.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class ChapterInfoHandler extends Handler {
    final DownloadContentService service;

    ChapterInfoHandler(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null)
            return;
        switch (msg.what) {
            case 2:
                Logger.debug("DownloadContentService", "get chapterinfo response");
                DownloadContentService.callHandleChapterResponse(this.service, msg.obj);
                break;
        }
    }
}
