/*
 * Builds the GET request that orders content such as a product, chapter, issue or catalog entry.
 * setRequestParams reads the IDs, the count, the card fields and an optional header map from a
 * Bundle. getRequestURL adds each present ID to the query string, and sends the card and verify
 * fields as one group that depends on simsi and stoken. addCustomHeaders copies the
 * caller-supplied map into the outgoing headers. equals and hashCode cover the ten parameter
 * fields but not mHeaders, so two requests that differ only in headers compare equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容订购
 */
public class subscribeContent extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String productId; // 产品ID
    public String contentId; // 内容ID
    public String chapterId; // 章节ID
    public String fascicleId; // 报期ID
    public String catalogId; // 目录ID
    /**
     * -1 means the count parameter is left out of the URL. Any other value, 0 included, is sent.
     */
    public int count; // 内容篇数，为-1时不传
    public String simsi; // SIM卡串号
    public String stoken; // 交易标识，用于校验交易的合法性
    public int counter; // 帐户卡计数器
    public String verifyCode; // 操作密码(扣费密码)
    /**
     * A raw map taken from the Bundle. When it is set, every entry is copied into the request
     * headers.
     */
    public HashMap mHeaders; // HTTP请求头

    @Override
    protected void addCustomHeaders(Map<String, String> myHeaders)
    {
        // A null map adds no headers. Otherwise its entries are added with putAll, replacing any
        // entries already in myHeaders under the same keys.
        if (mHeaders != null)
        {
            myHeaders.putAll(mHeaders);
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
            subscribeContent other = (subscribeContent)obj;
            // Compares catalogId, chapterId, contentId, count, counter, fascicleId, productId,
            // simsi, stoken and verifyCode, in that order, and stops at the first difference.
            // mHeaders takes no part in the comparison.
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
            if (count != other.count)
            {
                ret = false;
                return ret;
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
        }
        return ret;
    }

    @Override
    public String getRequestURL()
    {
        // Each present parameter is appended with a leading "&"; the first one is turned into "?"
        // at the end.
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
        // A count of -1 is left out. For example, count 3 appends &count=3.
        if (count != -1)
        {
            url += "&count=" + count;
        }
        // counter, simsi, stoken and verifyCode are appended together, and only when both simsi
        // and stoken are non-null. If either is missing, none of the four is sent, including
        // verifyCode.
        if (simsi != null && stoken != null)
        {
            url += "&counter=" + counter;
            url += "&simsi=" + simsi;
            url += "&stoken=" + stoken;
            url += "&verifyCode=" + verifyCode;
        }
        // For example, productId "P1", contentId "C9", count -1 and no simsi give
        // ?productId=P1&contentId=C9. With every ID null, count -1 and no card fields, the result
        // is an empty string.
        return url.replaceFirst("&", "?");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    /**
     * Returns null because this is a GET request whose parameters all travel in the URL.
     */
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
        // A missing "count" key reads as 0 rather than -1, so &count=0 is then sent.
        count = requestBundle.getInt("count");
        simsi = requestBundle.getString("simsi");
        stoken = requestBundle.getString("stoken");
        counter = requestBundle.getInt("counter");
        verifyCode = requestBundle.getString("verifyCode");
        // The map is read from the serializable entry keyed "hesders". If that key is missing,
        // mHeaders stays null and addCustomHeaders adds nothing.
        mHeaders = (HashMap)requestBundle.getSerializable("hesders");
    }

    /**
     * Hashes the same ten fields that equals compares, in the same order, using the 31-multiplier
     * polynomial that starts at 1, with 0 for a null field. Equal requests therefore always hash
     * alike.
     */
    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((catalogId == null) ? 0 : catalogId.hashCode());
        hash = hash * 31 + ((chapterId == null) ? 0 : chapterId.hashCode());
        hash = hash * 31 + ((contentId == null) ? 0 : contentId.hashCode());
        hash = hash * 31 + count;
        hash = hash * 31 + counter;
        hash = hash * 31 + ((fascicleId == null) ? 0 : fascicleId.hashCode());
        hash = hash * 31 + ((productId == null) ? 0 : productId.hashCode());
        hash = hash * 31 + ((simsi == null) ? 0 : simsi.hashCode());
        hash = hash * 31 + ((stoken == null) ? 0 : stoken.hashCode());
        hash = hash * 31 + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        return hash;
    }
}
