/*
 * Saves a user bookmark at a chapter position via POST, building an AddUserBookmarkReq XML body
 * from contentID, chapterID and position. A header map can be passed in the Bundle under the key
 * "hesders", and addCustomHeaders merges it into the outgoing headers. equals and hashCode use
 * only the three bookmark fields, so the extra headers never affect whether two requests match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName : addUserBookmark
 * @Description : addUserBookmark extends NativeRequest
 * 
 */
public class addUserBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String   contentID;
    public String   chapterID;
    public int      position;
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle args)
    {
        contentID = args.getString("contentID");
        chapterID = args.getString("chapterID");
        position = args.getInt("position");
        // A missing key gives null, which addCustomHeaders then skips. A stored value that is not
        // a HashMap makes this cast throw ClassCastException.
        mHeaders = (HashMap)args.getSerializable("hesders");

    }

    @Override
    public String getXMLParam()
    {
        // Values are concatenated without escaping: null ids become "null", and a missing position
        // is written as 0.
        return "<Request><AddUserBookmarkReq><Bookmark><contentID>" + contentID + "</contentID><chapterID>" + chapterID + "</chapterID><position>"
                + position + "</position></Bookmark></AddUserBookmarkReq></Request>";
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

    
    /**
     * 添加自定义headers
     * @param headers
     * @return void
     */
    @Override
    protected void addCustomHeaders(Map headers)
    {
    	if (mHeaders != null)
    	{
    		// putAll overwrites any header already present under the same key, so the
    		// caller-supplied values win.
    		headers.putAll(mHeaders);
    	}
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
        addUserBookmark other = (addUserBookmark) obj;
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
        if (position != other.position)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash is built from the same three fields that equals compares, with null strings
        // contributing 0.
        result = prime * result + ((chapterID == null) ? 0 : chapterID.hashCode());
        result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());       
        result = prime * result + position;
        return result;
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }
}
