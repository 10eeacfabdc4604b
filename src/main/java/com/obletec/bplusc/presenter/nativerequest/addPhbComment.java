/*
 * Builds a POST request that submits a comment on a content item. setRequestParams copies
 * contentID and content from a Bundle, and getXMLParam later wraps them in a SubmitCommentReq XML
 * body. Only content passes through StringUtils.encode; contentID is inserted as is. equals
 * compares both strings with null-safe checks, so two requests for the same item with the same
 * text count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

public class addPhbComment extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String          contentID;
    public String          content;

    @Override
    public void setRequestParams(Bundle args)
    {
        // Bundle.getString returns null for an absent key, so a missing entry leaves the field
        // null and it is written as the text "null" in the body.
        contentID = args.getString("contentID");
        content = args.getString("content");
    }

    @Override
    public String getXMLParam()
    {
        // The capacity of 2000 is only an initial size; the builder grows if the comment text is
        // longer.
        StringBuilder param = new StringBuilder(2000);
        param.append("<Request>");
        param.append("<SubmitCommentReq>");
        param.append("<contentID>");
        param.append(contentID);
        param.append("</contentID>");
        param.append("<content>");
        // Only the free-text comment is encoded; the id is assumed to need no encoding because it
        // goes in unchanged.
        param.append(StringUtils.encode(content));
        param.append("</content>"); 
        param.append("</SubmitCommentReq>");
        param.append("</Request>");
        return param.toString();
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
       
        addPhbComment other = (addPhbComment) obj;
        
        if (contentID == null)
        {
            if (other.contentID != null)
                return false;
        }
        else if (!contentID.equals(other.contentID))
            return false;
        
        if (content == null)
        {
            if (other.content != null)
                return false;
        }
        else if (!content.equals(other.content))
            return false;
        
        return true;
    }
}
