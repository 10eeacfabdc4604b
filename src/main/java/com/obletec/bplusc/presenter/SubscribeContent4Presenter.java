/*
 * Handles the reply to subscribeContent4 by optionally parsing an XML file named in the extra
 * bundle and handing the bundle, result code and what = 10 straight to the handler. The caller's
 * bundle carries the filename and an isXML flag in, and the parsed document out under "doc".
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlParser;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public class SubscribeContent4Presenter extends AbsPresenter {

    public SubscribeContent4Presenter(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Returns the parsed document, or null when request is null, filename is null, or opening or
     * parsing the file fails.
     */
    protected XmlDocument parseDocument(String filename) {
        XmlDocument doc = null;

        // request is inherited state; while it is null no file is read and null is returned.
        if (request != null) {
            StringBuilder filePath = null;
            // A null filename leaves filePath null, which skips the file read entirely.
            if (null != filename) {
                filePath = new StringBuilder(filename);
            } else {
                filePath = null;
            }

            if (filePath != null) {
                FileInputStream fis = null;
                // The path string is passed to the parser along with the stream; any exception
                // here is logged and doc stays null.
                try {
                    fis = new FileInputStream(new File(filePath.toString()));
                    doc = new XmlParser().parse(fis, filePath.toString());
                } catch (Exception e) {
                    Logger.error("SubscribeContent4Presenter", "get doc from filename error : " + e.toString());
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return doc;
    }

    @Override
    public void onResponse(String data, Bundle addedData) {
        // addedData must be non-null here, since both the filename and the flag are read from it.
        String filename = addedData.getString("filename");
        Logger.error("SubscribeContent4Presenter", "filename : " + filename);
        // Bundle.getBoolean returns false when the key is missing, so without an isXML entry no
        // file is parsed and no "doc" entry is added.
        boolean isXml = addedData.getBoolean("isXML");
        if (isXml) {
            Logger.debug("SubscribeContent4Presenter", "getSaxData.......");
            // A failed or skipped parse stores a null under "doc", so the receiver must check for
            // it.
            addedData.putSerializable("doc", parseDocument(filename));
        }
        Message msg = new Message();
        msg.setData(addedData);
        msg.arg1 = Integer.valueOf(data);
        msg.what = 10;
        // The receiver runs synchronously on this thread, and it gets the caller's own bundle, so
        // any changes it makes are seen by the caller.
        handler.handleMessage(msg);
    }

    @Override
    public String getRequestName() {
        return "subscribeContent4";
    }

}
