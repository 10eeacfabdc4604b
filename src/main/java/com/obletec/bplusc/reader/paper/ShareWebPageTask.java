/*
 * Login callback that, when run, opens the ShareWebPage activity for the reader's current page
 * request, passing its URL; with no page request it does nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.ShareWebPage;

class ShareWebPageTask extends LoginCallback {
    final MnPaperReader reader;

    ShareWebPageTask(MnPaperReader reader) {
        this.reader = reader;
    }

	@Override
	public void execute() {
        if (reader.pageRequest != null) {
            Intent intent = new Intent(MnPaperReader.currentInstance, ShareWebPage.class);
            intent.putExtra("URL", reader.pageRequest.getUrl());
            String shareUrl = reader.pageRequest.getShareUrl();
            String picUrl = reader.pageRequest.getPicUrl();
            String sr = reader.pageRequest.getSr();
            // The share URL, picture URL and sr values are added only when non-null and non-empty,
            // so the share screen sees any missing value as absent rather than empty.
            if ((shareUrl != null) && (shareUrl.length() > 0)) {
            	intent.putExtra("SHARE_CONTENT_SHARE_URL", shareUrl);
            }
            if ((picUrl != null) && (picUrl.length() > 0)) {
            	intent.putExtra("SHARE_CONTENT_PIC_URL", picUrl);
            }
            if ((sr != null) && (sr.length() > 0)) {
            	intent.putExtra("SHARE_CONTENT_SR", sr);
            }
            reader.startActivity(intent);
        }

	}

}
