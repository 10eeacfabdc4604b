/*
 * As a LoginCallback, re-runs the controller action chosen by pendingCount, which MessageCallback
 * sets to the what code of each message it handles. Code 20 shows progress and re-sends
 * contentData under "downloadData" as a GENERALIZATION_HTTP request on the controller's handler.
 * Codes 77, 82 and 94 call the matching controller method. Any other code does nothing, and
 * onCancel does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

class ControllerTask extends LoginCallback {
	final DownloadContentController controller;

	ControllerTask(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public void execute() {
		switch (controller.pendingCount) {
		case 20:
			controller.showProgressDialog();
			controller.downloadTask = new DownloadContentPresenter(DownloadContentController.appContext,
					controller.handler, DownloadType.GENERALIZATION_HTTP);
			if (controller.requestBundle != null) {
				controller.requestBundle.clear();
				controller.requestBundle.putSerializable("downloadData", controller.contentData);
			}
			controller.downloadTask.sendRequestWithParams(controller.requestBundle);
			
			break;
		case 77:
			controller.startContentDownload();
			
			break;
		case 82:
			controller.showProgressDialog();
			
			break;
		case 94:
			controller.downloadSelectedChapters();
		}
	}

	@Override
	public void onCancel() {
	}
}
