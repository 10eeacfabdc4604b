/*
 * Builds a POST registration request whose XML RegisterReq body holds a client hash, the
 * includeResponse flag, a password and a verify code. On each call, getXMLParam recomputes
 * clientHash: it MD5-hashes the app version joined to the app key and Base64-encodes the digest,
 * then writes the escaped password and verifyCode. setRequestParams fills the fields and an
 * optional header map from a Bundle, and addCustomHeaders merges that map into the outgoing
 * headers. equals and hashCode cover includeResponse, password and verifyCode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.codec.Base64Util;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class register extends NativeRequest
{
    
    private static final long serialVersionUID = 1L;

    private static final String TAG = "register";

    /** 是否在"response"中包含信息详情 */
    public boolean includeResponse;

    public String password;

    public String verifyCode;
    
    public HashMap mHeaders;

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        String clientHash = null;
        byte[] bytes = null;

        // Version and key are joined with no separator between them.
        String temp = AppHelper.getAppVersion() + AppHelper.getAppKey();

        try
        {
            MessageDigest l_Digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on it. MD5 always
            // yields 16 bytes, which standard Base64 encodes as 24 characters.
            bytes = l_Digest.digest(temp.getBytes());

        }
        catch (Exception e4)
        {
            Logger.error(TAG, e4.toString());
        }
        clientHash = Base64Util.encode(bytes, 0, bytes.length);

        StringBuilder xmlContent = new StringBuilder(2000);
        xmlContent.append("<Request>");
        xmlContent.append("<RegisterReq>");
        xmlContent.append("<clientHash>");
        xmlContent.append(clientHash);
        xmlContent.append("</clientHash>");
        xmlContent.append("<includeResponse>");
        // The flag is written as the literal text true or false.
        if (includeResponse)
        {
            xmlContent.append("true");
        }
        else
        {
            xmlContent.append("false");
        }
        xmlContent.append("</includeResponse>");
        xmlContent.append("<password>");
        // The ternary yields a null String when password is null, and StringBuilder renders that
        // as the text null; a non-null password is XML-escaped first.
        xmlContent.append(password == null ? null : StringUtils.escapeXml(password));
        xmlContent.append("</password>");
        xmlContent.append("<verifyCode>");
        xmlContent.append(verifyCode == null ? null : StringUtils.escapeXml(verifyCode));
        xmlContent.append("</verifyCode>");
        xmlContent.append("</RegisterReq>");
        xmlContent.append("</Request>");
        return xmlContent.toString();
    }

    @Override
    public HttpMethod getRequestType()
    {

        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadType getRequestMsgType()
    {

        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }

    @Override
    public void setRequestParams(Bundle params)
    {
        // Bundle.getBoolean returns false when the key is absent, so includeResponse then defaults
        // to false.
        this.includeResponse = params.getBoolean("includeResponse");
        this.password = params.getString("password");
        this.verifyCode = params.getString("verifyCode");

        // This class reads the key "headers". A non-HashMap value makes the cast throw
        // ClassCastException, and a missing key leaves mHeaders null.
        mHeaders = (HashMap) params.getSerializable("headers");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. For example, true
        // with both strings null gives (31+1231)*31*31 = 1212782.
        result = prime * result + (includeResponse ? 1231 : 1237);
        result = prime * result
                + ((password == null) ? 0 : password.hashCode());
        result = prime * result
                + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        return result;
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
        register other = (register) obj;
        if (includeResponse != other.includeResponse)
            return false;
        if (password == null)
        {
            if (other.password != null)
                return false;
        }
        else if (!password.equals(other.password))
            return false;
        if (verifyCode == null)
        {
            if (other.verifyCode != null)
                return false;
        }
        else if (!verifyCode.equals(other.verifyCode))
            return false;
        return true;
    }
}
