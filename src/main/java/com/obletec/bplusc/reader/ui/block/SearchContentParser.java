/*
 * Turns a search response XmlDocument into one BlockData, reading fixed paths under
 * Response.SearchContentRsp. It reads the total record count, cp entries as KeyValuePair, category
 * counts as CategoryInfo and content entries as ContentInfo. For each content logo URL it finds,
 * it also sends an image download request through DownloadContentPresenter, using the context and
 * handler given at construction. If a child tag is absent, the matching field stays unset; when a
 * tag repeats, only its first child is read.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

public class SearchContentParser {

    Context context;

    Handler handler;

    /**
     * Kept private so that every parser has a context and a handler for its image downloads.
     */
    @SuppressWarnings("unused")
    private SearchContentParser() {

    }

    public SearchContentParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns null for a null document; otherwise it returns a BlockData, even when none of the
     * paths are present.
     */
    public BlockData parseSearchResult(XmlDocument doc) {
        if (doc == null) {
            return null;
        }
        BlockData returnInfo = new BlockData();
        ArrayList<XmlElement> nodeList = doc
                .getNodes("Response.SearchContentRsp.totalRecordCount");
        if (nodeList != null && nodeList.size() > 0) {
            // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and it is
            // not caught here; the count is stored through setIndex.
            returnInfo.setIndex(Integer.valueOf(nodeList.get(0).getText())
                    .intValue());
        }
        if (nodeList != null) {
            nodeList.clear();
        }
        // Each cp node becomes a KeyValuePair with cpID as key and cpName as value, added through
        // addBannerItem.
        nodeList = doc.getNodes("Response.SearchContentRsp.CpList.CpNode");
        if (nodeList != null) {
            for (int i = 0, j = nodeList.size(); i < j; i++) {
                XmlElement node = nodeList.get(i);
                KeyValuePair mediaInfo = new KeyValuePair();
                ArrayList<XmlElement> tempNodeList = node.getChildren("cpID");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setKey(tempNodeList.get(0).getText());
                }
                tempNodeList = node.getChildren("cpName");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setValue(tempNodeList.get(0).getText());
                }
                returnInfo.addBannerItem(mediaInfo);
            }
            nodeList.clear();
        }
        nodeList = doc
                .getNodes("Response.SearchContentRsp.CategoryCntList.CategoryCnt");
        if (nodeList != null) {
            // For each category node, catID and catName become the id and name, and the numeric
            // cnt is stored through setPosition, so a cnt of 12 gives position 12.
            for (int i = 0, j = nodeList.size(); i < j; i++) {
                XmlElement node = nodeList.get(i);
                CategoryInfo mediaInfo = new CategoryInfo();
                ArrayList<XmlElement> tempNodeList = node.getChildren("catID");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setCategoryId(tempNodeList.get(0).getText());
                }
                tempNodeList = node.getChildren("catName");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setCategoryName(tempNodeList.get(0).getText());
                }
                tempNodeList = node.getChildren("cnt");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    // As with the record count, a non-numeric cnt throws NumberFormatException out
                    // of this method.
                    mediaInfo.setPosition(Integer.valueOf(
                            tempNodeList.get(0).getText()).intValue());
                }
                returnInfo.addCoverItem(mediaInfo);
            }
            nodeList.clear();
        }
        nodeList = doc
                .getNodes("Response.SearchContentRsp.ContentInfoList.ContentInfo");
        if (nodeList != null) {
            // Each content node becomes a ContentInfo added through addListItem, in document
            // order.
            for (int i = 0, j = nodeList.size(); i < j; i++) {
                XmlElement node = nodeList.get(i);
                ContentInfo mediaInfo = new ContentInfo();
                ArrayList<XmlElement> tempNodeList = node
                        .getChildren("contentID");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setContentId(tempNodeList.get(0).getText());
                }
                tempNodeList = node.getChildren("name");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setContentName(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("author");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setAuthorName(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("description");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setDescription(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("lowestPrice");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setLowestPrice(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("discount");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setDiscount(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("starRank");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setStarRank(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("available");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setAvailable(tempNodeList.get(0).getText());
                }

                // The price tag is stored as the original price, alongside lowestPrice and
                // discount.
                tempNodeList = node.getChildren("price");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    mediaInfo.setOriginalPrice(tempNodeList.get(0).getText());
                }

                tempNodeList = node.getChildren("bigLogoUrl");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    String url = tempNodeList.get(0).getText();
                    // Only a non-null URL starts a download. Each logo gets its own presenter and
                    // a Bundle whose "url" key holds the address, and the URL is stored on the
                    // item after the request is sent.
                    if (url != null) {
                        DownloadContentPresenter dc = new DownloadContentPresenter(
                                context, handler,
                                DownloadType.DOWNLOAD_IMAGE_HTTP);
                        Bundle data = new Bundle();
                        data.putString("url", url);
                        dc.sendRequestWithParams(data);

                        mediaInfo.setBigLogo(url);
                    }
                }

                // Small logos follow the same path as big ones, so one content entry can send up
                // to two download requests.
                tempNodeList = node.getChildren("smallLogoUrl");
                if (tempNodeList != null && tempNodeList.size() > 0) {
                    String url = tempNodeList.get(0).getText();
                    if (url != null) {
                        DownloadContentPresenter dc = new DownloadContentPresenter(
                                context, handler,
                                DownloadType.DOWNLOAD_IMAGE_HTTP);
                        Bundle data = new Bundle();
                        data.putString("url", url);
                        dc.sendRequestWithParams(data);

                        mediaInfo.setSmallLogo(url);
                    }
                }

                returnInfo.addListItem(mediaInfo);
            }
            nodeList.clear();
        }

        // The document is cleared only after all four paths have been read, so this call must stay
        // last.
        doc.clear();
        return returnInfo;
    }
}
