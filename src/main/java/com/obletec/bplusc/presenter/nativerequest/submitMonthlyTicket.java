/*
 * Builds the GET request that buys a monthly ticket for a book. setRequestParams fills the fields
 * from a Bundle. getRequestURL turns them into a query string, in which the ticket code and the
 * verify code are added only when type and needSubVC call for them. addCustomHeaders attaches the
 * encoded msisdn from LoginModel when one is available. equals and hashCode both cover the same
 * five fields, so equal requests hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * 购买月票
 */
public class submitMonthlyTicket extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String contentId; // 书籍Id

    public int type; // 类型，为2时附带交易码

    public String ticketCode; // 交易码

    public String verifyCode; // 支付密码

    public String needSubVC; // 为1时附带支付密码
    
    /**
     * Looks up the encoded msisdn through LoginModel using the HttpUtils context. The
     * x-obletec-msisdn header is added only when that value is non-null; otherwise the header map
     * is left unchanged.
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
            submitMonthlyTicket other = (submitMonthlyTicket)obj;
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
            // type is an int, so it is compared directly. The String fields that follow each treat
            // two nulls as equal.
            if (type != other.type)
            {
                ret = false;
                return ret;
            }
            
            if (ticketCode == null)
            {
                if (other.ticketCode != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!ticketCode.equals(other.ticketCode))
                {
                    ret = false;
                    return ret;
                }
            }
            
            if (verifyCode == null)
            {
                if (other.verifyCode != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!verifyCode.equals(other.verifyCode))
                {
                    ret = false;
                    return ret;
                }
            }
            
            if (needSubVC == null)
            {
                if (other.needSubVC != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!needSubVC.equals(other.needSubVC))
                {
                    ret = false;
                    return ret;
                }
            }
        }
        return ret;
    }

    @Override
    public String getRequestURL()
    {
        // Each parameter is appended with a leading "&". The first "&" is later turned into "?".
        StringBuilder url = new StringBuilder("");
        if (contentId != null)
        {
            url.append("&contentId=");
            url.append(contentId);
        }
        url.append("&type=");
        url.append(type);

        // Only type 2 carries ticketCode; any other type leaves it out even when it is set.
        if (type == 2)
        {
            url.append("&ticketCode=");
            url.append(ticketCode);
        }
        // The comparison ignores case and is called on the literal, so a null needSubVC simply
        // means no verifyCode is sent. For example, "1" with verifyCode "9" appends &verifyCode=9.
        if ("1".equalsIgnoreCase(needSubVC))
        {
            url.append("&verifyCode=");
            url.append(verifyCode);
        }
        // "&type=" is appended on every call, so the string always has at least one "&" to
        // replace. For example, contentId "100", type 2, ticketCode "T" and needSubVC "1" with
        // verifyCode "9" give ?contentId=100&type=2&ticketCode=T&verifyCode=9.
        return url.toString().replaceFirst("&", "?");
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
        // A missing "type" key reads as 0, and 0 adds neither the ticket code nor any other extra
        // parameter.
        type = requestBundle.getInt("type");
        ticketCode = requestBundle.getString("ticketCode");
        verifyCode = requestBundle.getString("verifyCode");
        needSubVC = requestBundle.getString("needSubVC");
    }

    /**
     * Uses the common 31-multiplier polynomial, starting from 1, with 0 standing in for each null
     * String. For example, with every String null and type 2, the result is
     * ((((31+0)*31+2)*31+0)*31+0)*31+0.
     */
    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((contentId == null) ? 0 : contentId.hashCode());
        hash = hash * 31 + type;
        hash = hash * 31 + ((ticketCode == null) ? 0 : ticketCode.hashCode());
        hash = hash * 31 + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        hash = hash * 31 + ((needSubVC == null) ? 0 : needSubVC.hashCode());
        return hash;
    }
}
