/*
 * Builds the GET request that orders a magazine catalog. setRequestParams fills the fields from a
 * Bundle, and getRequestURL then writes the query string. In that string, counter, simsi and
 * stoken are sent only as a group, and only when both simsi and stoken are present.
 * addCustomHeaders attaches the encoded msisdn when LoginModel provides one. Both getXMLParam and
 * getPostEntity return null, so this request carries no body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

/**
 * 杂志订购
 */
public class subscribeCatalog extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String catalogId;// 目录ID

    public int counter; // 帐户卡计数器

    public String simsi; // SIM卡串号

    public String stoken; // 交易标识，用于校验交易的合法性

    public String verifyCode; // 操作密码(扣费密码)

    /**
     * Sent as given whenever it is non-null. No values are interpreted here.
     */
    public String promotionType;

    /**
     * The x-obletec-msisdn header is added only when the encoded msisdn from LoginModel is
     * non-null.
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

    /**
     * Rejects any object whose runtime class differs, including subclasses. It then compares
     * catalogId, counter, simsi, stoken, verifyCode and promotionType, in that order, and returns
     * false at the first difference.
     */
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
            subscribeCatalog other = (subscribeCatalog)obj;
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
            if (counter != other.counter)
            {
                ret = false;
                return ret;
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

            if (promotionType == null)
            {
                if (other.promotionType != null)
                {
                    ret = false;
                    return ret;
                }
            }
            else
            {
                if (!promotionType.equals(other.promotionType))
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
        if (catalogId != null)
        {
            url += "&catalogId=" + catalogId;
        }
        // verifyCode is sent on its own whenever it is non-null, even when the card fields below
        // are left out.
        if (verifyCode != null)
        {
            url += "&verifyCode=" + verifyCode;
        }

        // The card parameters are added only as a set. If simsi or stoken is null, counter is not
        // sent either, whatever its value.
        if (simsi != null && stoken != null)
        {
            url += "&counter=" + counter;
            url += "&simsi=" + simsi;
            url += "&stoken=" + stoken;
        }

        if (promotionType != null)
        {
            url += "&promotionType=" + promotionType;
        }

        // For example, catalogId "M1", verifyCode "v" and promotionType "p", with no simsi, give
        // ?catalogId=M1&verifyCode=v&promotionType=p. With every field null, the result is an
        // empty string.
        return url.replaceFirst("&", "?");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    /**
     * Returns null, so no POST entity is supplied. The request is a GET, and all its parameters
     * are in the URL.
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
        catalogId = requestBundle.getString("catalogId");
        // A missing "counter" key reads as 0.
        counter = requestBundle.getInt("counter");
        simsi = requestBundle.getString("simsi");
        stoken = requestBundle.getString("stoken");
        verifyCode = requestBundle.getString("verifyCode");
        promotionType = requestBundle.getString("promotionType");
    }

    /**
     * Uses a 31-multiplier polynomial that starts at 1, with 0 for a null field. Every field it
     * hashes is also compared in equals, so requests that are equal always produce the same hash.
     */
    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((catalogId == null) ? 0 : catalogId.hashCode());
        hash = hash * 31 + counter;
        hash = hash * 31 + ((simsi == null) ? 0 : simsi.hashCode());
        hash = hash * 31 + ((stoken == null) ? 0 : stoken.hashCode());
        hash = hash * 31 + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        
        return hash;
    }
}
