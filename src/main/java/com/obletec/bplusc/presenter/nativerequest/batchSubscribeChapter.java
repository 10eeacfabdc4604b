/*
 * Builds the XML body of a POST request that subscribes to a set of chapters of one comic.
 * setRequestParams must run first: it copies the book, product and catalog ids, the chapter list,
 * the counter and the verification values from a Bundle. getXMLParam then writes them in a fixed
 * element order. bookId, the chapter list wrapper and counter are always written; simsi, stoken,
 * verifyCode, productId and catalogId appear only when non-empty.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class batchSubscribeChapter extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private String bookId; // 漫画ID

    private String catalogId; // 目录ID

    /**
     * Filled from the same "chapterId" Bundle key that the chapter download request uses; each
     * element is written through its toString.
     */
    private List chapterIdList; // 章节列表

    private int counter; // 输入次数，表示用户请求次数的一个简单计数

    private String simsi; //simsi密码

    private String stoken; //认证sianid加密码

    private String verifyCode; //动态验证码

    private String productId; //产品ID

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
        productId = bundle.getString("productId");
        catalogId = bundle.getString("catalogId");
        // A missing entry leaves the list null, and a Serializable that is not an ArrayList fails
        // the cast.
        chapterIdList = (ArrayList) bundle.getSerializable("chapterId");
        // getInt returns 0 when the key is absent, so counter is always written as a number and
        // defaults to 0.
        counter = bundle.getInt("counter");
        simsi = bundle.getString("simsi");
        stoken = bundle.getString("stoken");
        verifyCode = bundle.getString("verifyCode");
    }

    @Override
    public String getXMLParam() {
        StringBuilder xmlParamSB = new StringBuilder();
        xmlParamSB.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlParamSB.append("<Request>");
        xmlParamSB.append("<BatchSubscribeChapterReq>");

        xmlParamSB.append("<bookId>");
        xmlParamSB.append(bookId);
        xmlParamSB.append("</bookId>");

        // An absent or empty list still produces an empty ChapterIdList element.
        xmlParamSB.append("<ChapterIdList>");
        if (chapterIdList != null && chapterIdList.size() > 0) {
            for (ListIterator iterator = chapterIdList.listIterator(); iterator.hasNext();) {
                xmlParamSB.append("<chapterId>").append(iterator.next()).append("</chapterId>");
            }
        }
        xmlParamSB.append("</ChapterIdList>");

        xmlParamSB.append("<counter>");
        xmlParamSB.append(counter);
        xmlParamSB.append("</counter>");

        // Each optional value is skipped when it is null or the empty string. For example, a
        // request with only verifyCode set adds just a verifyCode element after counter.
        if (simsi != null && !"".equals(simsi)) {
            xmlParamSB.append("<simsi>");
            xmlParamSB.append(simsi);
            xmlParamSB.append("</simsi>");
        }
        if (stoken != null && !"".equals(stoken)) {
            xmlParamSB.append("<stoken>");
            xmlParamSB.append(stoken);
            xmlParamSB.append("</stoken>");
        }
        if (verifyCode != null && !"".equals(verifyCode)) {
            xmlParamSB.append("<verifyCode>");
            xmlParamSB.append(verifyCode);
            xmlParamSB.append("</verifyCode>");
        }
        
        // productId and then catalogId follow the verification values, each left out when null or
        // empty.
        if (productId != null && !"".equals(productId)) {
            xmlParamSB.append("<productId>");
            xmlParamSB.append(productId);
            xmlParamSB.append("</productId>");
        }

        if (catalogId != null && !"".equals(catalogId)) {
            xmlParamSB.append("<catalogId>");
            xmlParamSB.append(catalogId);
            xmlParamSB.append("</catalogId>");
        }
        
        xmlParamSB.append("</BatchSubscribeChapterReq>");
        xmlParamSB.append("</Request>");
        return xmlParamSB.toString();
    }

}
