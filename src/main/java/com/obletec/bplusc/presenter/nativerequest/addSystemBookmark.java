/*
 * Sends a system bookmark for a chapter position as a POST with an AddSystemBookmarkReq XML body
 * built from four fields read out of a Bundle. addCustomHeaders attaches the encoded msisdn from
 * LoginModel as an extra header. equals and hashCode both use the same four fields, so requests
 * with the same content, chapter, position and isResponse match and hash alike. getRequestURL and
 * getPostEntity return null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * @ClassName : addSystemBookmark
 * @Description : addSystemBookmark extends NativeRequest
 * 
 */
public class addSystemBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String  contentID;
    public String  chapterID;
    public int     position;
    public int     isResponse;

    @Override
    public void setRequestParams(Bundle args)
    {
        contentID = args.getString("contentID");
        chapterID = args.getString("chapterID");
        // Bundle.getInt returns 0 for a missing key, so an absent position or isResponse becomes 0
        // rather than causing an error.
        position = args.getInt("position");
        isResponse = args.getInt("isResponse");
    }

    @Override
    public String getXMLParam()
    {
        // Fields are concatenated without escaping: a null contentID or chapterID becomes the
        // literal "null", and the ints are written in decimal, so position 1520 gives
        // <position>1520</position>.
        return "<Request><AddSystemBookmarkReq><Bookmark><contentID>" + contentID + "</contentID><chapterID>" + chapterID + "</chapterID><position>"
                + position + "</position><isResponse>" + isResponse + "</isResponse></Bookmark></AddSystemBookmarkReq></Request>";
    }

    /**
     * Adds the user's msisdn header when it is available.
     * 
     * @param headers
     */
    @Override
    protected void addCustomHeaders(Map headers)
    {
        // The login model is looked up through the HTTP layer's context each time headers are
        // built, so the header reflects the login state at send time rather than at request
        // creation.
        LoginModel loginModel = LoginModel.obtainInstance(HttpUtils.getContext());
        String bmsisdn = loginModel.getEncodedMsisdn();
        // With no encoded msisdn the header map is left untouched; otherwise put replaces any
        // existing x-obletec-msisdn entry.
        if (bmsisdn != null)
        {
            headers.put("x-obletec-msisdn", bmsisdn);
        }
    }

    @Override
    public DownloadType getRequestMsgType()
    {

        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType()
    {

        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getRequestURL()
    {

        return null;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        addSystemBookmark other = (addSystemBookmark) obj;
        if (chapterID == null)
        {
            if (other.chapterID != null)
                return false;
        }
        else if (!chapterID.equals(other.chapterID))
            return false;
        if (contentID == null)
        {
            if (other.contentID != null)
                return false;
        }
        else if (!contentID.equals(other.contentID))
            return false;
        if (isResponse != other.isResponse)
            return false;
        if (position != other.position)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash uses base 31 over the same fields that equals compares, with a null string
        // contributing 0, so equal requests always get equal hash codes.
        result = prime * result + ((chapterID == null) ? 0 : chapterID.hashCode());
        result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
        result = prime * result + isResponse;
        result = prime * result + position;
        return result;
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }
}
