/*
 * Uploads a list of terminal records as an XML POST body. setRequestParams takes a serializable
 * List from the Bundle key "terminalInfo", and getXMLParam writes one TerminalInfo element per
 * entry inside a fixed Request/UploadTerminalInfoReq/TerminalInfoList envelope. Each entry is read
 * through BookDetail getters, so the list must hold only BookDetail objects. No query string is
 * built, because getRequestURL returns null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.order.BookDetail;

import java.util.List;

public class uploadTerminalInfo extends NativeRequest {

    /**
     * A raw list set only by setRequestParams; it is null until then, and also null when the
     * Bundle lacks the key.
     */
    private List mTerminalInfos;

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getXMLParam() {
        StringBuilder xmlParam = new StringBuilder();
        xmlParam.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlParam.append("<Request>");
        xmlParam.append("<UploadTerminalInfoReq>");
            xmlParam.append("<TerminalInfoList>");
                
                // A null or empty list still yields an empty TerminalInfoList element, so the
                // envelope is always complete.
                if(null != mTerminalInfos && mTerminalInfos.size() > 0){
                    // Because of the unchecked cast, an element of another type fails with
                    // ClassCastException while the loop runs, after part of the XML has already
                    // been built.
                    for(BookDetail terminalInfo : (List<BookDetail>)mTerminalInfos){
                        xmlParam.append("<TerminalInfo>");
                            // Each of the fifteen child elements takes its text from one
                            // BookDetail getter in a fixed order, for example brand from getBookId
                            // and imei from getTags. Changing a getter here changes what is sent
                            // under that tag.
                            xmlParam.append("<brand>").append(xmlText(terminalInfo.getBookId())).append("</brand>");
                            xmlParam.append("<model>").append(xmlText(terminalInfo.getBookName())).append("</model>");
                            xmlParam.append("<os>").append(xmlText(terminalInfo.getAuthor())).append("</os>");
                            xmlParam.append("<screenWidth>").append(xmlText(terminalInfo.getCover())).append("</screenWidth>");
                            xmlParam.append("<screenHeight>").append(xmlText(terminalInfo.getIntro())).append("</screenHeight>");
                            xmlParam.append("<userAgent>").append(xmlText(terminalInfo.getCategory())).append("</userAgent>");
                            xmlParam.append("<resolution>").append(xmlText(terminalInfo.getPublisher())).append("</resolution>");
                            xmlParam.append("<osVersion>").append(xmlText(terminalInfo.getIsbn())).append("</osVersion>");
                            xmlParam.append("<imsi>").append(xmlText(terminalInfo.getPrice())).append("</imsi>");
                            xmlParam.append("<midpVersion>").append(xmlText(terminalInfo.getStatus())).append("</midpVersion>");
                            xmlParam.append("<cldcVersion>").append(xmlText(terminalInfo.getUpdateTime())).append("</cldcVersion>");
                            xmlParam.append("<rmsSize>").append(xmlText(terminalInfo.getLastChapter())).append("</rmsSize>");
                            xmlParam.append("<heapSize>").append(xmlText(terminalInfo.getWordCount())).append("</heapSize>");
                            xmlParam.append("<channelCode>").append(xmlText(terminalInfo.getScore())).append("</channelCode>");
                            xmlParam.append("<imei>").append(xmlText(terminalInfo.getTags())).append("</imei>");
                        xmlParam.append("</TerminalInfo>");
                    }
                }
            xmlParam.append("</TerminalInfoList>");
        xmlParam.append("</UploadTerminalInfoReq>");
        xmlParam.append("</Request>");
        
        return xmlParam.toString();
    }

    /**
     * Takes Object so that any getter result can be passed in. String.valueOf turns it into text
     * before encoding, and null is passed through, so the element holds the text "null".
     */
    private static String xmlText(Object value) {
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public void setRequestParams(Bundle param) {
        mTerminalInfos = (List)param.getSerializable("terminalInfo");
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }
}
