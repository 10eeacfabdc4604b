/*
 * Requests the bookmark list for one content id and turns the returned XML into simple maps. The
 * constructor stores the context, id and handler and sends the request at once through
 * ContentBookmarkPresenter, which is given the handler. When the network is down, nothing is sent.
 * parseBookmarks converts a response document into a list of maps and keeps that document.
 * getTotalCount reads the record count from the kept document, so it returns 0 until
 * parseBookmarks has been called with a non-null document.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.ContentBookmarkPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载书签列表的任务
 * 
 */
public class BookmarkLoader {
    // 书签列表
    private ArrayList bookmarks;

    /**
     * Holds the map being filled for the current Bookmark node; each loop pass in parseBookmarks
     * replaces it before filling it.
     */
    private Map bookmarkItem;// 书签ITEM

    // 当前下载的contentId
    private String contentId;

    private static String TAG = "BookMark";

    private Context context;

    /**
     * Set by every parseBookmarks call, including a call with null, and read only by
     * getTotalCount.
     */
    XmlDocument doc = null;

    private Handler handler;// 发送消息给其他handler

    /**
     * Building a loader already triggers the network request, so the handler must be ready to
     * receive responses before construction.
     */
    public BookmarkLoader(Context c, String id, Handler h) {
        context = c;
        contentId = id;
        handler = h;
        requestBookmarks();
    }

    /**
     * Returns a new list with one map per Bookmark node, or null when xmlDoc is null or getNodes
     * finds nothing. Every map always gets the five keys contentId, bookmarkID, chapterID,
     * chapterName and location, with "" standing in for any missing value.
     */
    public ArrayList parseBookmarks(XmlDocument xmlDoc) {
        bookmarks = new ArrayList();
        doc = xmlDoc;
        if (xmlDoc != null) {
            String nodePath = "Response.GetContentBookmarkRsp.BookmarkList.Bookmark";
            ArrayList values = xmlDoc.getNodes(nodePath);
            if (values == null || "".equals(values)) {
                return null;
            }
            for (int i = 0; i < values.size(); i++) {
                XmlElement book = (XmlElement) values.get(i);
                bookmarkItem = new HashMap();
                // A null or empty contentId both store "", so readers never see a missing key.
                if (contentId != null && !contentId.equals("")) {
                    bookmarkItem.put("contentId", contentId);
                } else {
                    bookmarkItem.put("contentId", "");
                }

                // Only the first child with this name is read, and any further ones are ignored;
                // the same pattern repeats for each field below.
                if (book.getChildren("bookmarkID") != null) {
                    XmlElement bookmarkID = (XmlElement) book
                            .getChildren("bookmarkID").get(0);
                    bookmarkItem.put("bookmarkID", bookmarkID.getText());
                } else {
                    bookmarkItem.put("bookmarkID", "");
                }
                if (book.getChildren("chapterID") != null) {
                    XmlElement chapterID = (XmlElement) book
                            .getChildren("chapterID").get(0);
                    bookmarkItem.put("chapterID", chapterID.getText());
                } else {
                    bookmarkItem.put("chapterID", "");
                }
                if (book.getChildren("chapterName") != null) {
                    XmlElement chapterName = (XmlElement) book
                            .getChildren("chapterName").get(0);
                    bookmarkItem.put("chapterName", chapterName.getText());
                } else {
                    bookmarkItem.put("chapterName", "");
                }
                if (book.getChildren("position") != null) {
                    XmlElement pos = (XmlElement) book.getChildren("position")
                            .get(0);
                    // The XML element is named position, but its text is stored under the key
                    // "location".
                    bookmarkItem.put("location", pos.getText());
                } else {
                    bookmarkItem.put("location", "");
                }
                bookmarks.add(bookmarkItem);
            }
            return bookmarks;
        }

        return null;
    }

    /**
     * 请求书签
     */
    public void requestBookmarks() {
        // Offline, the method returns without sending anything, so no response reaches the handler
        // from this call.
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            Logger.debug(TAG, "isNetWorkConnected is false");
            return;
        }
        // 发送请求
        Bundle bundle = new Bundle();
        ContentBookmarkPresenter contentBookmarkPresenter = new ContentBookmarkPresenter(
                context, handler);
        // The content id is the only request parameter, and it is put in the bundle even when
        // null.
        bundle.putString("ContentId", contentId);

        contentBookmarkPresenter.sendRequestWithParams(bundle);
    }

    /**
     * Returns the integer text of the first totalRecordCount node, or 0 when there is no document
     * or no such node. Text that is not numeric makes Integer.valueOf throw NumberFormatException.
     */
    public int getTotalCount() {
        if (null == doc) {
            Logger.debug(TAG, "doc is null");
            return 0;
        }

        ArrayList totalCounts = doc
                .getNodes("Response.GetContentBookmarkRsp.totalRecordCount");

        if (null == totalCounts) {
            return 0;
        }

        XmlElement totalCountElement = (XmlElement) totalCounts.get(0);
        if (null != totalCountElement) {
            return Integer.valueOf(totalCountElement.getText());
        }

        return 0;
    }
}
