/*
 * Routes each NativeRequest by its DownloadType: plugin requests to DownloadQueue, image and
 * part-content requests to ImageDownloadQueue, listen-book parts to PartContentQueue, generic HTTP
 * to this dispatcher's own worker thread, and content-download commands to DownloadContentService
 * through a started Intent. The class is a lazily created singleton and routing runs while holding
 * its lock.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

public class RequestDispatcher extends BaseHandlerWorker {
	public static RequestDispatcher instance = null;
	
	/**
	 * Messages sent to this worker's handler are processed by ResponseHandler.
	 */
	private Handler.Callback handlerCallback = new ResponseHandler();

	private RequestDispatcher() {
		initThread("HTTP_QUEUE", handlerCallback);
	}

	public static RequestDispatcher getInstance() {
		if (instance == null)
			instance = new RequestDispatcher();
		return instance;
	}

	public boolean dispatchRequest(NativeRequest request,
			ICallBack callback) {
	
		boolean queued = false;
		synchronized (this) {
			DownloadType type = request
					.getRequestMsgType();
			// The message is built for every type but only sent for GENERALIZATION_HTTP, with the
			// callback as obj and the request under "reqInfo".
			Message message = Message.obtain();
			message.obj = callback;
			Bundle bundle = new Bundle();
			bundle.putSerializable("reqInfo", request);
			message.setData(bundle);
			Logger.error("jdoe",
					(new StringBuilder()).append("request type is ").append(
							type.toString()).toString());
			switch (type) {
			default:
				break;

			case DOWNLOAD_PLUGIN:
			case DOWNLOAD_PLUGIN_ALL_PAUSE:
			case DOWNLOAD_PLUGIN_DELETE:
			case DOWNLOAD_PLUGIN_PAUSE:
				queued = DownloadQueue.getInstance().processRequest(
						request, callback);
				break;

			case GENERALIZATION_HTTP:
				queued = handler.sendMessage(message);
				break;

			case DOWNLOAD_IMAGE_HTTP:
			case DOWNLOAD_PART_CONTENT:
				Logger
						.error("jdoe",
								(new StringBuilder()).append("HttpMsg Queue case image").toString());
				queued = ImageDownloadQueue.getInstance().enqueueRequest(
						request, callback);
				break;

			// These types start the service with the request under "download" and leave the return
			// value false, as unlisted types do.
			case DOWNLOAD_START:
			case DOWNLOAD_UPDATE:
			case DOWNLOAD_DELETE:
			case DOWNLOAD_PAUSE:
			case DOWNLOAD_START_FASCICLE:
			case DOWNLOAD_ALL_PAUSE:
				Intent intent = new Intent(HttpUtils.getContext(),
						DownloadContentService.class);
				intent.putExtra("download", request);
				HttpUtils.getContext().startService(intent);
				break;

			case DOWNLOAD_PART_LISTENBOOK:
				Logger.error("jdoe",
						(new StringBuilder()).append("HttpMsg Queue case partContent").toString());
				queued = PartContentQueue.getInstance().submit(request,
						callback);
				break;
			}
		}
		return queued;
	}
}
