/*
 * Runs one kind of download operation, fixed by the DownloadType given at construction. The type
 * chooses the request class name and is passed into downloadContent requests, and unzip_path is
 * taken from the send params. For plugin types, onResponse saves the task state with
 * HttpUtils.saveConfig and broadcasts an install or unzip request when an apk or zip has finished.
 * Every reply except plugin delete then gets parsed order info or the cached document, and the
 * reply code in arg2, before going to the Handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.presenter.parser.OrderInfoParser;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DownloadContentPresenter extends AbsPresenter {

	/**
	 * Fixed for the presenter's lifetime; it drives both the request name and the handling of the
	 * reply.
	 */
	private DownloadType downloadType;
	/**
	 * Taken from the unzip_path param of the latest send; it is used only in the zip unzip
	 * broadcast.
	 */
	private String unzipPath;
	protected final String logTag = "DownloadContentPresenter";

	public DownloadContentPresenter(Context context, Handler handler,
			DownloadType downloadType) {
		super(context, handler);
		this.downloadType = downloadType;
	}

	@Override
	protected String getRequestName() {
		// Types without a mapping give "", and the base class then sends nothing and returns the
		// old id.
		return getRequestNameForType();
	}

	@Override
	protected void prepareRequest() {
		// The type is set only when the reflectively built request is a downloadContent.
		if (request instanceof downloadContent){
			downloadContent dc = (downloadContent) request;
			dc.setmDownloadType(downloadType);
		}
	}

	@Override
	public void prepareParams(Bundle params) {
		if (params != null){
			// Read here because the base calls this before attaching the bundle to the request.
			unzipPath = params.getString("unzip_path");
		}
		super.prepareParams(params);
	}

	@Override
	public synchronized void onResponse(String respCode, Bundle data) {
		// msg.what stays 0 for every type whose case does not set it, such as pause, delete,
		// update and the plugin types.
		Message msg = Message.obtain();
		String resPath = data.getString("/data/data/com.renvilia.reader.qljx/cache/images/");
		String downloadSize = data.getString("downloadSize");
		byte[] resBytes = data.getByteArray("bytes");
		String flag = data.getString("Flag");
		switch (downloadType) {
		case DOWNLOAD_START:
			msg.what = 20;
			break;
		case DOWNLOAD_PAUSE:
			break;
		case DOWNLOAD_ALL_PAUSE:
			break;
		case DOWNLOAD_DELETE:
			break;
		case DOWNLOAD_UPDATE:
			break;
		case DOWNLOAD_IMAGE_HTTP:
			msg.what = 1;
			break;
		case GENERALIZATION_HTTP:
			msg.what = 20;
			break;
		case DOWNLOAD_PLUGIN_DELETE:
			// Replies to plugin delete are dropped: no config is saved and no message is sent.
			return;
		case DOWNLOAD_PLUGIN_PAUSE:		
		case DOWNLOAD_PLUGIN:
		case DOWNLOAD_PLUGIN_ALL_PAUSE:
		{
			Logger.error("devuser_8", "plugin download req type is " + downloadType.toString());
			downloadContent dc = (downloadContent) data.getSerializable("download");
			try {
				// The task is cloned, so the copy saved and returned under plugin_down_data is
				// separate from the request's own task object.
				DownloadTask dt = (DownloadTask)dc.getmDownloadData().clone();
				Map<String,String> info = new HashMap<String,String>();
				info.put("plugin_name", dt.contentId);
				// A task without a size is stored as "0.0".
				info.put("totalSize", dt.size != null ? dt.size : "0.0" );
				info.put("localPath", dt.path);
				// The state is stored as the type's number in text form, not as a name.
				info.put("status",String.valueOf(dt.type));
				info.put("url", dt.sendUrl);
				info.put("downloadSize",String.valueOf(dt.downloadSize));
				HttpUtils.saveConfig(dt.contentId, info);

				// The type is compared with the ordinal of DOWNLOAD_FINISH, so reordering
				// DownloadState constants would change this check.
				if(dt.type==DownloadState.DOWNLOAD_FINISH.ordinal()){
					String localPath = dt.path;
					if(localPath!=null){
						int loc = localPath.lastIndexOf(".");
						// For example, with "/sdcard/p.apk" the extension is "apk"; ".apk" (dot at
						// index 0) and "p." (dot last) are both skipped.
						if(loc > 0 && loc < localPath.length()-1){
							String extParam = localPath.substring(loc+1);
							if("apk".equals(extParam)){
								//send a broadcast to install;
								Intent intent = new Intent("PLUGIN_INSTALL_ACTION");
								// Limits the broadcast to receivers in this app's package.
								intent.setPackage(context.getPackageName());
								intent.putExtra("APK_PATH", localPath);
								context.sendBroadcast(intent);
							} else if("zip".equals(extParam)){
								Intent intent = new Intent("PLUGIN_UNZIP_ACTION");
								intent.setPackage(context.getPackageName());
								intent.putExtra("ZIP_PATH", localPath);
								// This is null if the send carried no unzip_path.
								intent.putExtra("UNZIP_PATH", unzipPath);
								intent.putExtra("PLUGIN_ID_TAG", dt.contentId);
								context.sendBroadcast(intent);
							}
						}
					}
				}
				data.putSerializable("plugin_down_data", dt);
			} catch (CloneNotSupportedException e){
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}

		if (resBytes != null) {
			String filename = new String(resBytes);
        }

		// Reply code 2016 makes msg.obj the order info parsed from this request's cache path, in
		// place of the cached document in the bundle.
		if ("2016".equals(respCode)) {
			msg.obj = OrderInfoParser.parseOrderInfo(getCachePath());
		} else {

			data.putSerializable("doc", loadCachedDocument());
		}

		// A null code becomes -1, and a non-numeric code throws before anything is sent.
		msg.arg2 =(respCode == null ? Integer.valueOf("-1") : Integer.valueOf(respCode));
		// The whole reply bundle travels with the message, including doc or plugin_down_data.
		msg.setData(data);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Several types share a request class: four start-like types use downloadContent, and four
	 * plugin types use PlugInDownloadContent.
	 */
	public String getRequestNameForType() {
		String requestName = "";
		switch (downloadType) {
		case GENERALIZATION_HTTP:
		case DOWNLOAD_START:
		case DOWNLOAD_START_FASCICLE:
		case DOWNLOAD_START_NEWSPAPER:
			requestName = "downloadContent";
			break;
		case DOWNLOAD_IMAGE_HTTP:
			requestName = "ImageDownloadContent";
			break;
		case DOWNLOAD_ALL_PAUSE:
		case DOWNLOAD_PAUSE:
			requestName = "PauseDownloadContent";
			break;
		case DOWNLOAD_UPDATE:
			requestName = "UpdateDownloadContent";
			break;
		case DOWNLOAD_PART_CONTENT:
		case DOWNLOAD_PART_LISTENBOOK:
			requestName = "PartDownloadContent";
			break;
		case DOWNLOAD_PLUGIN_DELETE:
		case DOWNLOAD_PLUGIN:
		case DOWNLOAD_PLUGIN_PAUSE:
		case DOWNLOAD_PLUGIN_ALL_PAUSE:
			requestName = "PlugInDownloadContent";
			break;
		case DOWNLOAD_DELETE:
			requestName = "DeleteDownloadContent";
			break;
		default:
			break;
		}
		return requestName;
	}
}
