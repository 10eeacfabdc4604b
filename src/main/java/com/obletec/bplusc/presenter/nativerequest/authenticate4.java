/*
 * Builds the Authenticate4Req login body sent by POST. setRequestParams copies flags, the catalog
 * timestamp, an optional password and the simsi/stoken/counter group from a Bundle. getXMLParam
 * then adds the device id from HttpUtils as channel and an encrypted user-info value as
 * clientHash, and writes the three boolean flags as words. It includes the password and the
 * counter/simsi/stoken group only when they are present. Extra headers passed under "hesders" are
 * merged by addCustomHeaders; equals and hashCode cover the nine request fields but not those
 * headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName : authenticate4
 * @Description : authenticate4 extends NativeRequest
 * 
 */
public class authenticate4 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public boolean  cataloglist;
    public String   catalogTimestamp;
    public int      counter;
    public String   homeChannelID;
    public boolean  includeResponse;
    public String   password;
    public String   simsi;
    public String   stoken;
    public boolean  systembookmark;
    public HashMap mHeaders;


    @Override
    public void setRequestParams(Bundle args)
    {

        // With a null Bundle nothing is read: booleans stay false, counter stays 0 and strings
        // stay null. getXMLParam still produces a body, with "false" flags and the text "null" for
        // catalogTimestamp and homeChannelID.
        if (args != null)
        {
            cataloglist = args.getBoolean("cataloglist");
            catalogTimestamp = args.getString("catalogTimestamp");
            counter = args.getInt("counter");
            homeChannelID = args.getString("homeChannelID");
            includeResponse = args.getBoolean("includeResponse");
            password = args.getString("password");
            simsi = args.getString("simsi");
            stoken = args.getString("stoken");
            systembookmark = args.getBoolean("systembookmark");
            // The header map uses the same "hesders" key as the bookmark request. A missing entry
            // leaves mHeaders null and no extra headers are added.
            mHeaders = (HashMap)args.getSerializable("hesders");

        }
    }

    @Override
    public String getXMLParam()
    {
        // The body starts with an XML declaration, and its elements follow a fixed order: channel,
        // clientHash, the flags and timestamp, optional credentials, then homeChannelID.
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<Request>");
        builder.append("<Authenticate4Req>");
        builder.append("<channel>");
        // channel and clientHash are read from HttpUtils each time the body is built rather than
        // stored in fields, so equals and hashCode ignore them.
        builder.append(HttpUtils.getDeviceId());
        builder.append("</channel>");
        builder.append("<clientHash>");
        builder.append(HttpUtils.getEncryptedUserInfo(false));
        builder.append("</clientHash>");
        builder.append("<cataloglist>");
        // Each boolean is written as the literal word "true" or "false", never as 1 or 0.
        if (cataloglist)
        {
            builder.append("true");
        }
        else
        {
            builder.append("false");
        }
        builder.append("</cataloglist>");
        builder.append("<systembookmark>");
        if (systembookmark)
        {
            builder.append("true");
        }
        else
        {
            builder.append("false");
        }
        builder.append("</systembookmark>");
        builder.append("<catalogTimestamp>");
        // catalogTimestamp is always written, even when null, in which case the element contains
        // "null".
        builder.append(catalogTimestamp);
        builder.append("</catalogTimestamp>");
        builder.append("<includeResponse>");
        if (includeResponse)
        {
            builder.append("true");
        }
        else
        {
            builder.append("false");
        }
        builder.append("</includeResponse>");
        // The password element is left out entirely when password is null, unlike catalogTimestamp
        // and homeChannelID, which are always present.
        if (password != null)
        {
            builder.append("<password>");
            builder.append(password);
            builder.append("</password>");
        }
        // counter, simsi and stoken are sent together only when both simsi and stoken are
        // non-null. If either is missing, all three are omitted, counter included, even when
        // counter was set.
        if (simsi != null && stoken != null)
        {
            builder.append("<counter>");
            builder.append(counter);
            builder.append("</counter>");
            builder.append("<simsi>");
            builder.append(simsi);
            builder.append("</simsi>");
            builder.append("<stoken>");
            builder.append(stoken);
            builder.append("</stoken>");
        }
        builder.append("<homeChannelID>");
        builder.append(homeChannelID);
        builder.append("</homeChannelID>");
        builder.append("</Authenticate4Req>");
        builder.append("</Request>");
        return builder.toString();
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
    	// putAll replaces any header already in the map under the same key.
    	if (mHeaders != null)
    	{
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
        // Every field that hashCode mixes in is compared here, with null-safe checks for the
        // strings and direct comparison for the ints and booleans.
        authenticate4 other = (authenticate4) obj;
        if (catalogTimestamp == null)
        {
            if (other.catalogTimestamp != null)
                return false;
        }
        else if (!catalogTimestamp.equals(other.catalogTimestamp))
            return false;
        if (cataloglist != other.cataloglist)
            return false;
        if (counter != other.counter)
            return false;
        if (homeChannelID == null)
        {
            if (other.homeChannelID != null)
                return false;
        }
        else if (!homeChannelID.equals(other.homeChannelID))
            return false;
        if (includeResponse != other.includeResponse)
            return false;
        if (password == null)
        {
            if (other.password != null)
                return false;
        }
        else if (!password.equals(other.password))
            return false;
        if (simsi == null)
        {
            if (other.simsi != null)
                return false;
        }
        else if (!simsi.equals(other.simsi))
            return false;
        if (stoken == null)
        {
            if (other.stoken != null)
                return false;
        }
        else if (!stoken.equals(other.stoken))
            return false;
        if (systembookmark != other.systembookmark)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogTimestamp == null) ? 0 : catalogTimestamp.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag
        // adds a distinct odd number to the hash.
        result = prime * result + (cataloglist ? 1231 : 1237);
        result = prime * result + counter;
        result = prime * result + ((homeChannelID == null) ? 0 : homeChannelID.hashCode());
        result = prime * result + (includeResponse ? 1231 : 1237);
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + (systembookmark ? 1231 : 1237);
        return result;
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }
}
