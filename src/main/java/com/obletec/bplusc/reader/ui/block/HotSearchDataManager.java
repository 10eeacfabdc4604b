package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

public class HotSearchDataManager {

    private static HotSearchDataManager mInstance;

    private HotSearchDataManager() {

    }

    /**
     * Creates the shared instance on the first call.
     */
    public static HotSearchDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new HotSearchDataManager();
        }

        return mInstance;
    }

    /**
     * Returns the data even when parsing stops early. An exception is only logged, so items read
     * before it are kept and the later lists are skipped.
     */
    public BlockItems parseHotSearch(XmlDocument paramXmlDocument) {
        BlockItems mData = null;
        try {
            mData = new BlockItems();
            ArrayList localArrayList = paramXmlDocument
                    .getNodes("Response.GetHotSearchInfoRsp.TopContent.ContentInfoList.ContentInfo");
            for (int i = 0; i < localArrayList.size(); i++) {
                XmlElement localXmlElement = (XmlElement) localArrayList.get(i);
                BlockTextInfo localHotSearchItem = new BlockTextInfo();
                // A ContentInfo lacking contentID or contentName throws here. contentID goes into
                // the subtitle.
                XmlElement mElement = (XmlElement) localXmlElement.getChildren("contentID").get(0);
                localHotSearchItem.setSubtitle(mElement.getText());
                XmlElement mElement2 = (XmlElement) localXmlElement.getChildren("contentName").get(0);
                localHotSearchItem.setTitle(mElement2.getText());
                mData.addItem(localHotSearchItem);
            }

            // Hot content keywords become titles; the hot author keywords below become
            // descriptions.
            ArrayList localArrayList2 = paramXmlDocument
                    .getNodes("Response.GetHotSearchInfoRsp.HotContentSearch.SearchContentList.searchContent");
            for (int j = 0; j < localArrayList2.size(); j++) {
                mData.addTitle(((XmlElement) localArrayList2.get(j)).getText());
            }

            ArrayList localArrayList3 = paramXmlDocument
                    .getNodes("Response.GetHotSearchInfoRsp.HotAuthorSearch.SearchContentList.searchContent");
            for (int k = 0; k < localArrayList3.size(); k++) {
                mData.addDescription(((XmlElement) localArrayList3.get(k)).getText());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The document is cleared on success and on failure, so it must not be read after this
            // call.
            if (paramXmlDocument != null) {
                paramXmlDocument.clear();
            }
        }
        return mData;
    }
}
