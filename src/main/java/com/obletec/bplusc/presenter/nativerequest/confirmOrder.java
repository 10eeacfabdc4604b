/*
 * Models a confirm-order call as an HTTP POST carrying an XML body. setRequestParams fills five
 * public string fields from a Bundle, and getXMLParam writes them into a Request/ConfirmOrderReq
 * document in the order orderId, type, isNeedReceipt, receiptName, channelId. equals matches
 * requests on those same five fields. Unlike the commit request, this one has no hasConfirmed
 * value and adds channelId.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

public class confirmOrder extends NativeRequest {

    private static final long serialVersionUID = 1L;

    // 订单ID
    public String orderId;
    
    //订单类型
    public String type;
    
    //是否需要回执
    public String isNeedReceipt;
    
    //回执名称
    public String receiptName;
    
    //渠道信息
    public String channelId;
    
    /**
     * The method returns true for the same instance, or for an object of exactly this class whose
     * five fields each match, null matching null. One differing field is enough to return false,
     * even if every other field agrees.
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
            confirmOrder other = (confirmOrder) object;
            if (orderId == null)
            {
                if (other.orderId != null)
                {
                    isEqual =  false;
                }
            }
            else if (!orderId.equals(other.orderId))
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

            if (isNeedReceipt == null)
            {
                if (other.isNeedReceipt != null)
                {
                    isEqual =  false;
                }
            }
            else if (!isNeedReceipt.equals(other.isNeedReceipt))
            {
                isEqual =  false;
            }
            if (receiptName == null)
            {
                if (other.receiptName != null)
                {
                    isEqual =  false;
                }
            }
            else if (!receiptName.equals(other.receiptName))
            {
                isEqual =  false;
            }
            if (channelId == null)
            {
                if (other.channelId != null)
                {
                    isEqual =  false;
                }
            }
            else if (!channelId.equals(other.channelId))
            {
                isEqual =  false;
            }

        }
        return isEqual;
    }


    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    /**
     * Returns null because this request carries no query string; its data goes in the POST body.
     */
    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    /**
     * Each key missing from the Bundle leaves its field null, which getXMLParam then writes as the
     * text null.
     */
    @Override
    public void setRequestParams(Bundle params) {
        orderId = params.getString("orderId");
        type = params.getString("type");
        isNeedReceipt = params.getString("isNeedReceipt");
        receiptName = params.getString("receiptName");
        channelId=params.getString("channelId");
    }

    @Override
    public String getXMLParam() {
        // The values are concatenated directly into the element text. Only receiptName is passed
        // through StringUtils.escapeXml before insertion. For channelId "7", the body ends
        // <channelId>7</channelId></ConfirmOrderReq></Request>.
        String entity = "<Request>"
            	      + "<ConfirmOrderReq>"
                      + "<orderId>"+orderId+"</orderId>"
                      + "<type>"+type+"</type>"
                      + "<isNeedReceipt>"+isNeedReceipt+"</isNeedReceipt>"
                      + "<receiptName>"+StringUtils.escapeXml(receiptName)+"</receiptName>"
                      + "<channelId>"+channelId+"</channelId>"
            	      + "</ConfirmOrderReq>"
            	      + "</Request>";
        return entity;
    }

}
