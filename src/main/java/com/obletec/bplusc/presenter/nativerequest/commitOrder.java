/*
 * Models a commit-order call as an HTTP POST whose body is an XML document. setRequestParams
 * copies five string values from an Android Bundle into the public fields. getXMLParam wraps those
 * fields in Request/CommitOrderReq elements, and equals compares the same five fields. The fields
 * must be filled, through setRequestParams or by direct assignment, before getXMLParam is called,
 * because the body reads them at that moment.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

public class commitOrder extends NativeRequest {

    private static final long serialVersionUID = 1L;

    // 订单ID
    public String orderId;
    
    //订单类型
    public String type;
    
    //是否已确认信息合法
    public String hasConfirmed;
    
    //是否需要回执
    public String isNeedReceipt;
    
    //回执名称
    public String receiptName;
    
    /**
     * The object counts as equal only when it has exactly this class and all five fields match,
     * with two nulls counting as a match. isEqual starts true and any mismatch clears it, so the
     * empty identity branch simply keeps true.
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
            commitOrder other = (commitOrder) object;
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

            if (hasConfirmed == null)
            {
                if (other.hasConfirmed != null)
                {
                    isEqual =  false;
                }
            }
            else if (!hasConfirmed.equals(other.hasConfirmed))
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
        }
        return isEqual;
    }


    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    /**
     * Returns null instead of a query string, since every value is sent in the XML body instead.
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
     * Bundle.getString returns null for a missing key, so an absent entry resets its field to null
     * rather than keeping an earlier value.
     */
    @Override
    public void setRequestParams(Bundle params) {
        orderId = params.getString("orderId");
        type = params.getString("type");
        hasConfirmed = params.getString("hasConfirmed");
        isNeedReceipt = params.getString("isNeedReceipt");
        receiptName = params.getString("receiptName");
    }

    @Override
    public String getXMLParam() {
        // Built by plain concatenation, so a null field is written as the text null between its
        // tags. Only receiptName goes through StringUtils.escapeXml. For orderId "12" and type
        // "1", the body starts <Request><CommitOrderReq><orderId>12</orderId><type>1</type>.
        String entity = "<Request>"
            	      + "<CommitOrderReq>"
                      + "<orderId>"+orderId+"</orderId>"
                      + "<type>"+type+"</type>"
                      + "<hasConfirmed>"+hasConfirmed+"</hasConfirmed>"
                      + "<isNeedReceipt>"+isNeedReceipt+"</isNeedReceipt>"
                      + "<receiptName>"+StringUtils.escapeXml(receiptName)+"</receiptName>"
            	      + "</CommitOrderReq>"
            	      + "</Request>";
        return entity;
    }

}
