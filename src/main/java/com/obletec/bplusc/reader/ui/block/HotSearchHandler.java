/*
 * Handles HotSearchInfoPresenter replies for a HotSearchBlock. When more than one request is
 * queued, the reply only removes an entry and is ignored. A reply with what 0 is also ignored.
 * Error codes -1 and 7071 open a retry dialog, -2 shows a toast, and a what 79 reply carries the
 * XmlDocument, which is parsed like the block's cache path.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;

class HotSearchHandler extends Handler {
	final HotSearchBlock block;
	
	HotSearchHandler(HotSearchBlock searchBlock) {
		this.block = searchBlock;
	}
	
	public void handleMessage(Message msg) {
		// Each reply removes one queued entry; only the reply that arrives when a single entry is
		// left gets processed.
		if (block.pendingRequests.size() > 1) {
			block.pendingRequests.poll();
			return;
		}
		block.pendingRequests.poll();
		if (msg.what == 0) {
			return;
		}
		String errorCode = String.valueOf(msg.arg1);
		if ((errorCode != null)
				&& ((errorCode.equalsIgnoreCase("-1")) || (errorCode
						.equalsIgnoreCase("7071")))) {
			block.hideLoadingHint();
			// A new dialog is shown only if checkAndDismissDialogs returns false; RetryCallback
			// either reloads from the cache or hides the hint.
			if (!ErrorDialog.checkAndDismissDialogs(block.activity)) {
				ErrorDialog dialog = new ErrorDialog(block.activity);
				dialog.handleError(true, errorCode, new RetryCallback(this));
			}
		} else {
			if ((errorCode != null) && (errorCode.equals("-2"))) {
				Toast.makeText(block.activity, AppHelper.getErrorMessage(errorCode),
						Toast.LENGTH_SHORT).show();
				block.hideLoadingHint();
			} else {
				super.handleMessage(msg);
				if (msg.what == 79) {
					try {
						XmlDocument doc = (XmlDocument) msg.obj;
						if (doc == null)
							block.setLoadFailed();
						else {
							block.searchResult = HotSearchDataManager.getInstance()
									.parseHotSearch(doc);
							if (block.searchResult == null) {
								block.setLoadFailed();
							} else {
								block.hotItems = block.searchResult.getItems();
								block.authorList = block.searchResult.getDescriptions();
								block.contentList = block.searchResult.getTitles();
								block.hideLoadingHint();
								block.fillHotData();
								block.startAnimation();
								block.requestState = 0;
							}
						}
					} catch (Exception e) {
						block.loadingHelper = new ErrorDialog(block.activity);
						block.loadingHelper.showError(false);
						e.printStackTrace();
					}
				}
			}
		} 
	}
}
