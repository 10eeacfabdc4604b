/*
 * Login-gated action that opens a SimpleWebPage activity showing the comment URL built from the
 * current page request's content id. It does nothing when no page request is set.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.SimpleWebPage;

class OpenSourceUrlAction extends LoginCallback {
	final MnPaperReader reader;

	@Override
	public void execute() {
		if (reader.pageRequest != null) {
			Intent intent = new Intent(MnPaperReader.currentInstance,SimpleWebPage.class);
			intent.putExtra("URL", PaperUtils.buildCommentUrl(reader.pageRequest.getContentId()));
			reader.startActivity(intent);
		}
	}

	OpenSourceUrlAction(MnPaperReader paperReader) {
		reader = paperReader;
	}
}
