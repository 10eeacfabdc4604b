/*
 * Builds the GET request that casts votes for a book. setRequestParams reads contentId and vote
 * from a Bundle. getRequestURL adds each of them to the query string only when it is non-null, and
 * addCustomHeaders attaches the encoded msisdn when LoginModel provides one. equals and hashCode
 * use the same two fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * 为书投票
 */
public class submitVote extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String contentId; // 书籍Id

    public String vote; // 投票数

    /**
     * Adds the x-obletec-msisdn header only when LoginModel returns a non-null encoded msisdn.
     */
    @Override
    protected void addCustomHeaders(Map<String, String> myHeaders)
    {
        String msisdn = LoginModel.obtainInstance(HttpUtils.getContext()).getEncodedMsisdn();
        if (msisdn != null)
        {
            myHeaders.put("x-obletec-msisdn", msisdn);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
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
            submitVote other = (submitVote)obj;
            if (contentId == null)
            {
                if (other.contentId != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!contentId.equals(other.contentId))
                {
                    ret = false;
                    return ret;
                }
            }

            if (vote == null)
            {
                if (other.vote != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!vote.equals(other.vote))
                {
                    ret = false;
                    return ret;
                }
            }
        }
        return ret;
    }

    /**
     * Each present field adds an "&name=value" pair. If both fields are null, the result is an
     * empty string, because there is no "&" to replace.
     */
    @Override
    public String getRequestURL()
    {
        String url = new String("");
        if (contentId != null)
        {
            url += "&contentId=" + contentId;
        }

        if (vote != null)
        {
            url += "&vote=" + vote;
        }
        // Turns the first "&" into "?". For example, contentId "7" and vote "3" give
        // ?contentId=7&vote=3, and vote alone gives ?vote=3.
        return url.replaceFirst("&", "?");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public DownloadType getRequestMsgType()
    {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public void setRequestParams(Bundle requestBundle)
    {
        contentId = requestBundle.getString("contentId");
        vote = requestBundle.getString("vote");
    }

    /**
     * Starts from 1 and multiplies by 31 before adding each field's hash, with 0 for a null field.
     * With both fields null, the result is 1*31*31 = 961.
     */
    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((contentId == null) ? 0 : contentId.hashCode());
        hash = hash * 31 + ((vote == null ? 0 : vote.hashCode()));
        return hash;
    }
}
