/*
 * Models a delete-cart-item call as an HTTP GET. setRequestParams reads contentId, type and cpId
 * from a Bundle, and getRequestURL turns the non-null ones into a query string. equals compares
 * the same three values. No body is sent, so getXMLParam returns null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class deleteCartItem extends NativeRequest {

    private static final long serialVersionUID = 1L;

    // 内容ID
    public String contentId;

    // 购物项类型
    public String type;

    // CP机构ID
    public String cpId;

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {

        // Starts empty so that, when all three values are null, the method returns "" rather than
        // a lone '?'.
        String _URL = new String("");

        // Null values are left out of the query, not written as empty parameters, so the parameter
        // order is fixed at contentId, type, cpId.
        if (contentId != null)
        {
            _URL += "&contentId=" + contentId;
        }
        if (type != null)
        {
            _URL += "&type=" + type;
        }
        if (cpId != null)
        {
            _URL += "&cpId=" + cpId;
        }

                // Only the leading '&' of whichever parameter came first is turned into '?'. For
                // example, contentId "5" and cpId "9" with a null type produce
                // "&contentId=5&cpId=9", which becomes "?contentId=5&cpId=9".
                _URL = _URL.replaceFirst("&", "?");

        return _URL;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    /**
     * The method returns true only for the same instance, or for an object of exactly this class
     * whose three fields all match, null matching null.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean isEqual = true;
        if (this == object)
        {
        }
        else if (object == null)
        {
            isEqual = false;
        }
        else if (getClass() != object.getClass())
        {
            isEqual = false;
        }
        else
        {
            deleteCartItem other = (deleteCartItem) object;
            if (contentId == null)
            {
                if (other.contentId != null)
                {
                    isEqual =  false;
                }
            }
            else if (!contentId.equals(other.contentId))
            {
                isEqual =  false;
            }
    
            if (type == null)
            {
                if (other.type != null)
                {
                    isEqual =  false;
                }
            }
            else if (!type.equals(other.type))
            {
                isEqual =  false;
            }
    
            if (cpId == null)
            {
                if (other.cpId != null)
                {
                    isEqual =  false;
                }
            }
            else if (!cpId.equals(other.cpId))
            {
                isEqual =  false;
            }
        }
        return isEqual;
    }

    @Override
    public void setRequestParams(Bundle params) {
        contentId = params.getString("contentId");
        type = params.getString("type");
        cpId = params.getString("cpId");
    }

}
