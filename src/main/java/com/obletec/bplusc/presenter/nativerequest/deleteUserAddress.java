/*
 * Models a delete-user-address call as an HTTP GET. The address id, taken from the Bundle key
 * "addressId", is the request's only parameter. It is sent as a query string by getRequestURL and
 * is the only value compared by equals.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class deleteUserAddress extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String addressId;

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {

        // Starts empty, so a null addressId makes the method return "".
        String _URL = new String("");

        if (addressId != null)
        {
            _URL += "&addressId=" + addressId;
        }

                // Turns the single leading '&' into '?'. For id "3", "&addressId=3" becomes
                // "?addressId=3".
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
     * The method returns true for the same instance, or for an object of exactly this class with
     * an equal addressId, two nulls counting as equal.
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
            deleteUserAddress other = (deleteUserAddress) object;
            if (addressId == null)
            {
                if (other.addressId != null)
                {
                    isEqual =  false;
                }
            }
            else if (!addressId.equals(other.addressId))
            {
                isEqual =  false;
            }
        }
        return isEqual;
    }

    @Override
    public void setRequestParams(Bundle params) {
        addressId = params.getString("addressId");
    }

}
