/*
 * Builds the request that posts a comment on a content item. setRequestParams copies values out of
 * a Bundle into the public fields, and getXMLParam then serializes those fields into a
 * SubmitCommentReq XML body that is sent with HTTP POST. getRequestURL adds no query string, so
 * every parameter travels in the body. The fields must be set before getXMLParam runs, because it
 * calls equals on commentType directly. equals compares all six parameter fields by value.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

/**
 * 发表评论
 */
public class submitComment extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentID; // 内容ID
    public String commentType; // 评论类型，为2时附带srcCommentID
    public String srcCommentID; // 被评论的原评论ID，commentType为2时使用
    public String comment; // 发出的内容
    public String weiboList; // 微博账号列表
    public int count; // 数量，为-1时不传
    
    @Override
    public boolean equals(Object obj)
    {
        // Starts as true, so the identity branch and a full field-by-field match both end up
        // returning true. Each mismatch returns false immediately, and later fields are not
        // checked.
        boolean ret = true;
        if (this == obj)
        {
            ret = true;
        }
        else if (obj == null)
        {
            ret = false;
        }
        else if (getClass() != obj.getClass())
        {
            ret = false;
        }
        else
        {
            submitComment other = (submitComment)obj;
            if (contentID == null)
            {
                if (other.contentID != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!contentID.equals(other.contentID))
                {
                    ret = false;
                    return ret;
                }
            }
            // The -1 branch gives the same result as a plain inequality test: two counts match
            // only when they are equal, -1 included.
            if (count == -1)
            {
                if (other.count != -1)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (count != other.count)
                {
                    ret = false;
                    return ret;
                }
            }
            if (comment == null)
            {
                if (other.comment != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!comment.equals(other.comment))
                {
                    ret = false;
                    return ret;
                }
            }
            if (commentType == null)
            {
                if (other.commentType != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!commentType.equals(other.commentType))
                {
                    ret = false;
                    return ret;
                }
            }
            
            if (srcCommentID == null)
            {
                if (other.srcCommentID != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!srcCommentID.equals(other.srcCommentID))
                {
                    ret = false;
                    return ret;
                }
            }
            
            if (weiboList == null)
            {
                if (other.weiboList != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!weiboList.equals(other.weiboList))
                {
                    ret = false;
                    return ret;
                }
            }
        }
        return ret;
    }


    /**
     * Returns no query string because this request carries its parameters in the XML body instead.
     */
    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        // 2000 is only the starting capacity; the builder grows if the comment is longer.
        StringBuilder xmlParamBuilder = new StringBuilder(2000);
        xmlParamBuilder.append("<Request>");
        xmlParamBuilder.append("<SubmitCommentReq>");
        
        xmlParamBuilder.append("<contentID>");
        xmlParamBuilder.append(contentID);
        xmlParamBuilder.append("</contentID>");
        
        // A count of -1 leaves out the whole count element. Any other value, 0 included, is
        // written. For example, count 5 adds <count>5</count>.
        if (count != -1)
        {
            xmlParamBuilder.append("<count>");
            xmlParamBuilder.append(count);
            xmlParamBuilder.append("</count>");
        }
        
        xmlParamBuilder.append("<comment>");
        // Only the comment text passes through StringUtils.encodeForXml. contentID, commentType,
        // srcCommentID and weiboList are appended exactly as they are.
        xmlParamBuilder.append(StringUtils.encodeForXml(comment));
        xmlParamBuilder.append("</comment>");
        
        xmlParamBuilder.append("<commentType>");
        xmlParamBuilder.append(commentType);
        xmlParamBuilder.append("</commentType>");
        
        // commentType must be non-null here, because equals is called on it. Only the value "2"
        // adds the source comment. For example, commentType "2" with srcCommentID "55" adds
        // <srcCommentID>55</srcCommentID>. Any other type leaves srcCommentID out even when it is
        // set.
        if (commentType.equals("2"))
        {
            xmlParamBuilder.append("<srcCommentID>");
            xmlParamBuilder.append(srcCommentID);
            xmlParamBuilder.append("</srcCommentID>");
        }
        
        // Unlike count and srcCommentID, the weiboList element is written on every call.
        xmlParamBuilder.append("<weiboList>");
        xmlParamBuilder.append(weiboList);
        xmlParamBuilder.append("</weiboList>");
        
        xmlParamBuilder.append("</SubmitCommentReq>");
        xmlParamBuilder.append("</Request>");
        
        return xmlParamBuilder.toString();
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
    public void setRequestParams(Bundle requestBundle)
    {
        contentID = requestBundle.getString("contentID");
        // Bundle.getInt returns 0 for a missing key. A Bundle without "count" therefore sends
        // <count>0</count>, and the element is dropped only when -1 is put in explicitly.
        count = requestBundle.getInt("count");
        comment = requestBundle.getString("comment");
        commentType = requestBundle.getString("commentType");
        srcCommentID = requestBundle.getString("srcCommentID");
        weiboList = requestBundle.getString("weiboList");
    }
}
