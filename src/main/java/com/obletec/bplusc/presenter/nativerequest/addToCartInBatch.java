/*
 * Posts every cart item in one request. getXMLParam asks CartItem for the current items and turns
 * them into XML, so the body reflects the cart at the moment it is built, not when the request was
 * created. setRequestParams reads nothing from its Bundle.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class addToCartInBatch extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    @Override
    public void setRequestParams(Bundle args)
    {
    }

    @Override
    public String getXMLParam()
    {
           // The items are fetched on each call, so two calls can give different bodies if the
           // cart changes in between.
           return CartItem.buildAddToCartXml(CartItem.getCartItems());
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
    
    // A batch request is never treated as equal to another request
    @Override
    public boolean equals(Object obj) 
    {
		return false;
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }
}
