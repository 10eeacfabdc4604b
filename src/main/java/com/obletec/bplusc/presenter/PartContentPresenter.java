/*
 * Handles the "getPartContent" reply, whose Bundle names a file and says whether it is XML, by
 * sending message 3 with that Bundle as its data. XML files are parsed into an XmlDocument stored
 * under "doc", except under result code 2016, where an OrderInfoParser result goes in obj instead.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.OrderInfoParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlParser;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public class PartContentPresenter extends AbsPresenter {

	public PartContentPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResponse(String resultCode, Bundle data) {
		Message msg = new Message();
		msg.arg1 = Integer.valueOf(resultCode);

		String fileName = data.getString("filename");
		boolean isXML = data.getBoolean("isXML");
		// For a non-XML reply the Bundle goes out with only its original entries, and obj stays
		// null.
		if (isXML) {
			if(msg.arg1 != 2016) {
				data.putSerializable("doc", parseDocument(fileName));
			}else{
				msg.obj = OrderInfoParser.parseOrderInfo(fileName);
			}
		}
		msg.setData(data);
		msg.what = 3;

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public String getRequestName() {
		return "getPartContent";
	}

	/**
	 * Parses the XML file at the given path; returns null when there is no
	 * request, no path, or the file cannot be parsed.
	 */
	public XmlDocument parseDocument(String cachePath) {
		XmlDocument doc = null;
		// Without a request the file is never opened, even when a path is given.
		if (request != null) {
			StringBuilder cacheFullPath = cachePath != null ? new StringBuilder(
					cachePath) : null;
			FileInputStream cachedFile = null;
			if (cacheFullPath != null) {
				try {
					doc = new XmlParser().parse(
							cachedFile = new FileInputStream(new File(
									cacheFullPath.toString())),
							cacheFullPath.toString());
				} catch (Exception e) {
					Logger.error("GetPartContentPresenter",
							"get doc from filename error : " + e.toString());
				} finally {
					if (cachedFile != null) {
						try {
							cachedFile.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return doc;
	}
}
