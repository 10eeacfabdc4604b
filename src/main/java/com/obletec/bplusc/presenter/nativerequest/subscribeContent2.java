/*
 * Builds a second form of the content-ordering GET request. It adds paging through pageOrder and
 * fetchRemaining, and ends the query string with a fixed formatType=0 on every call.
 * setRequestParams reads all ten fields from a Bundle, and getRequestURL writes the present ones
 * in a fixed order, with counter, simsi and stoken sent only as a group. addCustomHeaders attaches
 * the encoded msisdn from LoginModel when it exists. equals and hashCode both cover all ten
 * fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * 内容订购
 */
public class subscribeContent2 extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String productId; // 产品ID

    public String contentId; // 内容ID

    public String chapterId; // 章节ID

    public String fascicleId; // 报期ID

    public String catalogId; // 目录ID

    /**
     * -1 means the pageOrder parameter is left out; every other value is sent.
     */
    public int pageOrder; // 页序，为-1时不传

    /**
     * Sent as given whenever it is non-null. Its values are not interpreted here.
     */
    public String fetchRemaining;

    public String simsi; // SIM卡串号

    public String stoken; // 交易标识，用于校验交易的合法性

    public int counter; // 帐户卡计数器
    
    @Override
    protected void addCustomHeaders(Map<String, String> myHeaders)
    {
        // The x-obletec-msisdn header is added only when LoginModel returns a non-null encoded
        // msisdn.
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
            // After the class check, it compares the ten fields alphabetically, from catalogId to
            // stoken, and returns false at the first difference.
            subscribeContent2 other = (subscribeContent2)obj;
            if (catalogId == null)
            {
                if (other.catalogId != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!catalogId.equals(other.catalogId))
                {
                    ret = false;
                    return ret;
                }
            }
            if (chapterId == null)
            {
                if (other.chapterId != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!chapterId.equals(other.chapterId))
                {
                    ret = false;
                    return ret;
                }
            }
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
            if (counter != other.counter)
            {
                ret = false;
                return ret;
            }
            if (fascicleId == null)
            {
                if (other.fascicleId != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!fascicleId.equals(other.fascicleId))
                {
                    ret = false;
                    return ret;
                }
            }
            if (fetchRemaining == null)
            {
                if (other.fetchRemaining != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!fetchRemaining.equals(other.fetchRemaining))
                {
                    ret = false;
                    return ret;
                }
            }
            if (pageOrder != other.pageOrder)
            {
                ret = false;
                return ret;
            }
            if (productId == null)
            {
                if (other.productId != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!productId.equals(other.productId))
                {
                    ret = false;
                    return ret;
                }
            }
            if (simsi == null)
            {
                if (other.simsi != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!simsi.equals(other.simsi))
                {
                    ret = false;
                    return ret;
                }
            }
            if (stoken == null)
            {
                if (other.stoken != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!stoken.equals(other.stoken))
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
        String url = new String("");
        if (productId != null)
        {
            url += "&productId=" + productId;
        }
        if (contentId != null)
        {
            url += "&contentId=" + contentId;
        }
        if (chapterId != null)
        {
            url += "&chapterId=" + chapterId;
        }
        if (fascicleId != null)
        {
            url += "&fascicleId=" + fascicleId;
        }
        if (catalogId != null)
        {
            url += "&catalogId=" + catalogId;
        }
        // For example, pageOrder 4 appends &pageOrder=4, while -1 adds nothing.
        if (pageOrder != -1)
        {
            url += "&pageOrder=" + pageOrder;
        }
        if (fetchRemaining != null)
        {
            url += "&fetchRemaining=" + fetchRemaining;
        }

        // The three card parameters are added together, and only when both simsi and stoken are
        // non-null. If either is missing, counter is dropped as well.
        if (simsi != null && stoken != null)
        {
            url += "&counter=" + counter;
            url += "&simsi=" + simsi;
            url += "&stoken=" + stoken;
        }
        
        // Appended on every call. This guarantees at least one "&", so the query string is never
        // empty.
        url += "&formatType=0";

        // For example, contentId "C9", chapterId "3" and pageOrder -1, with no card fields, give
        // ?contentId=C9&chapterId=3&formatType=0. With everything absent, the result is
        // ?formatType=0.
        return url.replaceFirst("&", "?");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getPostEntity()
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
        productId = requestBundle.getString("productId");
        contentId = requestBundle.getString("contentId");
        chapterId = requestBundle.getString("chapterId");
        fascicleId = requestBundle.getString("fascicleId");
        catalogId = requestBundle.getString("catalogId");
        // A missing "pageOrder" key reads as 0 rather than -1, so &pageOrder=0 is then sent.
        pageOrder = requestBundle.getInt("pageOrder");
        fetchRemaining = requestBundle.getString("fetchRemaining");
        simsi = requestBundle.getString("simsi");
        stoken = requestBundle.getString("stoken");
        counter = requestBundle.getInt("counter");
    }

    /**
     * Starts from 1 and, for each field in the same order as equals, multiplies by 31 and adds the
     * field's hash. ints add their own value and a null String adds 0.
     */
    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((catalogId == null) ? 0 : catalogId.hashCode());
        hash = hash * 31 + ((chapterId == null) ? 0 : chapterId.hashCode());
        hash = hash * 31 + ((contentId == null) ? 0 : contentId.hashCode());
        hash = hash * 31 + counter;
        hash = hash * 31 + ((fascicleId == null) ? 0 : fascicleId.hashCode());
        hash = hash * 31 + ((fetchRemaining == null) ? 0 : fetchRemaining.hashCode());
        hash = hash * 31 + pageOrder;
        hash = hash * 31 + ((productId == null) ? 0 : productId.hashCode());
        hash = hash * 31 + ((simsi == null) ? 0 : simsi.hashCode());
        hash = hash * 31 + ((stoken == null) ? 0 : stoken.hashCode());
        return hash;
    }
}
