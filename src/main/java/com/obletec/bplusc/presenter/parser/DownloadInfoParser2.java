/*
 * Reads the first DownloadInfo element under Response.DownloadContentRsp from the XmlDocument
 * given at construction. It copies the url, ticketURL, size, mimeType and contentType child texts
 * into a DownloadInfo, in that order. The stored document can be parsed repeatedly, and each call
 * builds a new DownloadInfo. The result is never null: a missing document, a missing element or a
 * parse error each give an object with some or all fields unset.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * 作      用：解析下载路径所需要的信息
 */
public class DownloadInfoParser2 {
    
    private XmlDocument doc;
    
    public DownloadInfoParser2(XmlDocument doc) {
        this.doc = doc;
    }

    public DownloadInfo parseDownloadInfo() {
        DownloadInfo downloadInfo = null;
        ArrayList mSubElementList = null;
        
        try {
            downloadInfo = new DownloadInfo();
            // A null document is logged, and the caller gets an empty DownloadInfo rather than
            // null.
            if (doc == null) {
                Logger.error("DownloadInfo", "mDoc is null");
                return downloadInfo;
            }
            mSubElementList = doc.getNodes("Response.DownloadContentRsp.DownloadInfo");
            if (mSubElementList != null && mSubElementList.size() > 0) {
                // This count is logged at error level even on success.
                Logger.error("DownloadInfo", "mSubElementList size = " + mSubElementList.size());
            } else {
                return downloadInfo;
            }

            // 1.处理 url
            XmlElement parentNode = (XmlElement) mSubElementList.get(0);
            ArrayList childElement = parentNode.getChildren("url");
            if (childElement != null && childElement.size() > 0) {
                downloadInfo.setUrl(((XmlElement) childElement.get(0)).getText());
            }

            // 2. 处理 ticketURL
            childElement = parentNode.getChildren("ticketURL");
            if (childElement != null && childElement.size() > 0) {
                downloadInfo.setTicketUrl(((XmlElement) childElement.get(0)).getText());
            }

            // 3. 处理 size
            childElement = parentNode.getChildren("size");
            if (childElement != null && childElement.size() > 0) {
                // Long.valueOf needs plain integer text: "20480" gives 20480, but "20KB" throws.
                // Because the steps run in order, url and ticketUrl stay set in that case, while
                // mimeType and contentType are left unset.
                downloadInfo.setSize(Long.valueOf(((XmlElement) childElement.get(0)).getText()));
            }

            // 4. 处理 mimeType
            childElement = parentNode.getChildren("mimeType");
            if (childElement != null && childElement.size() > 0) {
                downloadInfo.setMimeType(((XmlElement) childElement.get(0)).getText());
            }

            // 5. 处理 contentType
            childElement = parentNode.getChildren("contentType");
            if (childElement != null && childElement.size() > 0) {
                downloadInfo.setContentType(((XmlElement) childElement.get(0)).getText());
            }

        } catch (Exception e) {
            // Errors are printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return downloadInfo;
    }
}
