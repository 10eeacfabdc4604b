/*
 * Parses a hot-search XML response into one BlockItems. Each top-content entry becomes a
 * BlockTextInfo with its id as subtitle and its name as title. Content search keywords are added
 * as titles and author search keywords as descriptions. A single shared instance is created on the
 * first getInstance call.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

public class HotSearchDataManager {

    private static HotSearchDataManager mInstance;

    private HotSearchDataManager() {

    }

    public static HotSearchDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new HotSearchDataManager();
        }

        return mInstance;
    }

    public BlockItems parseHotSearch(XmlDocument document) {
        BlockItems data = null;
        // Any exception is printed and the items parsed so far are returned, e.g. when a
        // ContentInfo lacks a contentID or contentName child and get(0) fails. A null document
        // likewise yields an empty BlockItems.
        try {
            data = new BlockItems();
            ArrayList contentInfos = document
                    .getNodes("Response.GetHotSearchInfoRsp.TopContent.ContentInfoList.ContentInfo");
            for (int i = 0; i < contentInfos.size(); i++) {
                XmlElement contentInfo = (XmlElement) contentInfos.get(i);
                BlockTextInfo item = new BlockTextInfo();
                XmlElement idElement = (XmlElement) contentInfo.getChildren("contentID").get(0);
                item.setSubtitle(idElement.getText());
                XmlElement nameElement = (XmlElement) contentInfo.getChildren("contentName").get(0);
                item.setTitle(nameElement.getText());
                data.addItem(item);
            }

            ArrayList contentKeywords = document
                    .getNodes("Response.GetHotSearchInfoRsp.HotContentSearch.SearchContentList.searchContent");
            for (int j = 0; j < contentKeywords.size(); j++) {
                data.addTitle(((XmlElement) contentKeywords.get(j)).getText());
            }

            ArrayList authorKeywords = document
                    .getNodes("Response.GetHotSearchInfoRsp.HotAuthorSearch.SearchContentList.searchContent");
            for (int k = 0; k < authorKeywords.size(); k++) {
                data.addDescription(((XmlElement) authorKeywords.get(k)).getText());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The document is cleared whether parsing succeeded or not, so callers cannot read it
            // after this call.
            if (document != null) {
                document.clear();
            }
        }
        return data;
    }
}
