package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every portal request. A presenter loads the subclass by its request name (the class
 * name), fills it from a Bundle and hands it to the NativeService, which sends it to
 * "http://" + portal + getRequestURL() with getReqHeader() and, when set, the getXMLParam() body.
 */
public abstract class NativeRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Header that names the request: the portal URL is the same for every request. */
    public static final String ACTION_HEADER = "Action";

    private int mReq_Id;

    public int getmReq_Id()
    {
        return mReq_Id;
    }

    public void setmReq_Id(int id)
    {
        mReq_Id = id;
    }

    public abstract void setRequestParams(Bundle params);

    /** Query string appended to the portal URL, or an absolute URL for file downloads. */
    public abstract String getRequestURL();

    /** POST body, or null for a GET. */
    public abstract String getXMLParam();

    public abstract HttpMethod getRequestType();

    public abstract DownloadType getRequestMsgType();

    public String getPostEntity()
    {
        return null;
    }

    /** Suffix of the reply's cache file name, or null. */
    public String getCustomSuffix()
    {
        return null;
    }

    protected void addCustomHeaders(Map<String, String> headers)
    {
    }

    /** "?a=1&b=2" from name/value pairs, leaving out null values; "" when none is set. */
    protected static String query(Object... nameValues)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < nameValues.length; i += 2)
        {
            if (nameValues[i + 1] != null)
            {
                b.append(b.length() == 0 ? '?' : '&').append(nameValues[i]).append('=').append(nameValues[i + 1]);
            }
        }
        return b.toString();
    }

    /** The request name, then the headers the request adds. */
    public Map getReqHeader()
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(ACTION_HEADER, getClass().getSimpleName());
        addCustomHeaders(headers);
        return headers;
    }
}
