/*
 * Runs one content-download request on the download queue's handler thread: it copies the
 * request's type, data and expected file size into the shared HttpDownloadQueue fields, picks the
 * URL, then makes up to two tries at startDownload and saveResponseBody before handing the content
 * back through postRequest. Every path returns false, so the Handler's own handleMessage also runs
 * after this callback.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;

class DownloadQueueHandler implements Handler.Callback {

	final HttpDownloadQueue downloadQueue;

	DownloadQueueHandler(HttpDownloadQueue queue) {
		super();
		downloadQueue = queue;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Only a downloadContent stored under "download" is acted on; anything else falls through
		// to the final return.
		NativeRequest request = (NativeRequest) message.getData().getSerializable("download");

		if (request != null && ((request instanceof downloadContent))) {
			downloadContent content = (downloadContent) request;
			downloadQueue.currentContent = content;
			downloadQueue.downloadType = downloadQueue.currentContent.getRequestMsgType();
			downloadQueue.downloadData = downloadQueue.currentContent.getmDownloadData();
			if (downloadQueue.downloadType != DownloadType.DOWNLOAD_UPDATE) {
				// A null or empty size leaves fileSize at the value the previous request set;
				// updates instead read the total from config and default to 0.
				if (downloadQueue.downloadData.size != null && !"".equals(downloadQueue.downloadData.size))
					downloadQueue.fileSize = Long.parseLong(downloadQueue.downloadData.size);
			} else {
				String totalSize = downloadQueue.getConfig(UpdateFileKey.UPDATE_FILE_TOTAL_SIZE.toString());
				if (totalSize == null || "".equals(totalSize))
					downloadQueue.fileSize = 0;
				else
					downloadQueue.fileSize = Long.parseLong(totalSize);
			}

			Logger.error("jdoe", (new StringBuilder())
					.append("downloadqueue contentid ")
					.append(downloadQueue.downloadData.contentId).toString());
			// Fascicle starts resume from the queue's unfinished-fascicle lookup instead of the
			// stored send URL.
			if (downloadQueue.downloadType == DownloadType.DOWNLOAD_START_FASCICLE)
				downloadQueue.requestUrl = downloadQueue.findUnfinishedFascicle();
			else
				downloadQueue.requestUrl = downloadQueue.downloadData.sendUrl;
			if (downloadQueue.downloadData.type != DownloadState.DOWNLOAD_STARTING
					.ordinal()) {
				downloadQueue.downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
			}
			// at most two attempts; stop as soon as the task has been removed
			int attempts = 0;
			// Trace: a failed first try makes attempts 1 (after a 6 s pause if the connection
			// opened), a second failure makes it 2 and the top check breaks out, so the content is
			// still posted. A removed task returns without posting, as does a successful delete.
			do {
				if (attempts >= 2)
					break;
				if (downloadQueue.removeDelete(downloadQueue.requestUrl))
					return false;

				if (downloadQueue.requestUrl != null && downloadQueue.startDownload()) {
					if (downloadQueue.saveResponseBody()) {
						if (downloadQueue.downloadType == DownloadType.DOWNLOAD_DELETE)
							return false;
						break;
					}
					attempts++;
					try {
						Thread.sleep(6000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					if (downloadQueue.removeDelete(downloadQueue.requestUrl))
						return false;
					attempts++;
				}
			} while (true);

			downloadQueue.currentContent.setmDownloadData(downloadQueue.downloadData);
			downloadQueue.postRequest(downloadQueue.currentContent);
			return false;
		}
		return false;
	}
}
