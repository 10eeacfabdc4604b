/*
 * Builds the XML body of a POST request that asks for several chapters of one comic to be
 * downloaded together. setRequestParams copies the book id, chapter list, catalog id and version
 * out of a Bundle into fields. getXMLParam then serialises those fields, so the Bundle must be
 * applied first. getRequestURL returns null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.reader.comic.ComicReader;

import java.util.ArrayList;
import java.util.ListIterator;

public class batchDownloadChapter extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private String bookId; // 漫画ID

    /**
     * Raw list read from the Bundle's serializable "chapterId" entry; each element is written into
     * the XML through its toString.
     */
    private ArrayList chapterId; // 章节列表

    private String catalogId; // 目录ID
    
    private String versionCartoon;

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        bookId = bundle.getString("bookId");
        // A missing "chapterId" entry leaves the list null. A Serializable that is not an
        // ArrayList fails the cast with ClassCastException.
        chapterId = (ArrayList) bundle.getSerializable("chapterId");
        catalogId = bundle.getString("catalogId");
        versionCartoon = bundle.getString("versionCartoon");
    }

    @Override
    public String getXMLParam() {
        StringBuilder xmlParamSB = new StringBuilder();
        xmlParamSB.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlParamSB.append("<Request>");
        xmlParamSB.append("<BatchDownloadChapterReq>");
        
        xmlParamSB.append("<bookId>");
        xmlParamSB.append(bookId);
        xmlParamSB.append("</bookId>");

        // The ChapterIdList wrapper is always written; a null or empty list gives an empty
        // element. With ids 5 and 7 the output is
        // <ChapterIdList><chapterId>5</chapterId><chapterId>7</chapterId></ChapterIdList>.
        xmlParamSB.append("<ChapterIdList>");
        if (chapterId != null && chapterId.size() > 0) {
            for (ListIterator iterator = chapterId.listIterator(); iterator.hasNext();) {
                xmlParamSB.append("<chapterId>").append(iterator.next()).append("</chapterId>");
            }
        }
        xmlParamSB.append("</ChapterIdList>");

        // catalogId is optional: a null or empty value omits the whole element rather than sending
        // an empty tag.
        if (catalogId != null && !"".equals(catalogId)) {
            xmlParamSB.append("<catalogId>");
            xmlParamSB.append(catalogId);
            xmlParamSB.append("</catalogId>");
        }
        
        // The version element is filled from the static ComicReader.cartoonVersion, not from the
        // versionCartoon value stored by setRequestParams.
        xmlParamSB.append("<versionCartoon>").append(ComicReader.cartoonVersion).append("</versionCartoon>");
        
        xmlParamSB.append("</BatchDownloadChapterReq>");
        xmlParamSB.append("</Request>");
        return xmlParamSB.toString();
    }

}
