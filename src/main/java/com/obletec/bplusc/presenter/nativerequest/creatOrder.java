/*
 * Models a create-order call as an HTTP POST with an XML body. setRequestParams loads fourteen
 * string fields from a Bundle, and equals compares all fourteen. getXMLParam decides element by
 * element what to emit. The decision depends on null checks, on whether type equals "3", on
 * whether orderId is "-1", and on defaultUserFlag. As a result, the same fields can produce bodies
 * of different shapes, and the fields must be set before the body is built.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

public class creatOrder extends NativeRequest{

    private static final long serialVersionUID = 1L;
    
    public String type;// 订单类型
    
    public String contentId;// 内容ID
    
    /**
     * Written to the body only when type is "3"; for any other type it is stored and compared but
     * never sent.
     */
    public String contentCntDelta;// 内容数量
    
    public String cpId;// CP机构ID
    
    /**
     * Left out of the body both when null and when it equals "-1".
     */
    public String orderId;// 订单ID
    
    /**
     * Compared case-insensitively against "false". Only that value, together with a type other
     * than "3", makes the recipient fields below appear in the body.
     */
    public String defaultUserFlag;// 是否使用缺省收货信息
    
    public String name;//收件人姓名
    
    public String phone;//收件人电话
    
    public String addrId;//收货地址ID
    
    public String provinceId;//省份
    
    public String cityId;//城市
    
    public String areaId;//区域
    
    public String address;//详细地址
    
    public String zipCode;//邮编
    
    
    /**
     * Fourteen null-safe field comparisons; the method returns true only when the other object has
     * exactly this class and every field matches. The checks don't stop at the first difference,
     * but the result is the same, because isEqual can only move from true to false.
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
            creatOrder other = (creatOrder) object;
            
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
            
            if (contentCntDelta == null)
            {
                if (other.contentCntDelta != null)
                {
                    isEqual =  false;
                }
            }
            else if (!contentCntDelta.equals(other.contentCntDelta))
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
            
            
            if (orderId == null)
            {
                if (other.orderId != null)
                {
                	isEqual = false;
                }
            }
            else if (!orderId.equals(other.orderId))
            {
            	isEqual = false;
            }
            
            if (defaultUserFlag == null)
            {
                if (other.defaultUserFlag != null)
                {
                	isEqual = false;
                }
            }
            else if (!defaultUserFlag.equals(other.defaultUserFlag))
            {
            	isEqual = false;
            }
            
            if (name == null)
            {
                if (other.name != null)
                {
                	isEqual = false;
                }
            }
            else if (!name.equals(other.name))
            {
            	isEqual = false;
            }
            
            if (phone == null)
            {
                if (other.phone != null)
                {
                	isEqual = false;
                }
            }
            else if (!phone.equals(other.phone))
            {
            	isEqual = false;
            }
            
            if (addrId == null)
            {
                if (other.addrId != null)
                {
                	isEqual = false;
                }
            }
            else if (!addrId.equals(other.addrId))
            {
            	isEqual = false;
            }
            
            if (provinceId == null)
            {
                if (other.provinceId != null)
                {
                	isEqual = false;
                }
            }
            else if (!provinceId.equals(other.provinceId))
            {
            	isEqual = false;
            }
            
            if (cityId == null)
            {
                if (other.cityId != null)
                {
                	isEqual = false;
                }
            }
            else if (!cityId.equals(other.cityId))
            {
            	isEqual = false;
            }
            
            if (areaId == null)
            {
                if (other.areaId != null)
                {
                	isEqual = false;
                }
            }
            else if (!areaId.equals(other.areaId))
            {
            	isEqual = false;
            }
            
            if (address == null)
            {
                if (other.address != null)
                {
                	isEqual = false;
                }
            }
            else if (!address.equals(other.address))
            {
            	isEqual = false;
            }
            
            if (zipCode == null)
            {
                if (other.zipCode != null)
                {
                	isEqual = false;
                }
            }
            else if (!zipCode.equals(other.zipCode))
            {
            	isEqual = false;
            }
        }
        return isEqual;
    }


    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    /**
     * Returns null, since no query string is built and every value goes in the XML body.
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
     * Every key is read, whatever the type, so fields that getXMLParam later skips are still
     * stored and still take part in equals. A missing key sets its field to null.
     */
    @Override
    public void setRequestParams(Bundle params) {
        type = params.getString("type");
        contentId = params.getString("contentId");
        contentCntDelta = params.getString("contentCntDelta");
        cpId = params.getString("cpId");
        orderId = params.getString("orderId");
        defaultUserFlag = params.getString("defaultUserFlag");
        name = params.getString("name");
        phone = params.getString("phone");
        addrId = params.getString("addrId");
        provinceId = params.getString("provinceId");
        cityId = params.getString("cityId");
        areaId = params.getString("areaId");
        address = params.getString("address");
        zipCode = params.getString("zipCode");
    }

    @Override
    public String getXMLParam() {
    	// The indentation of the appends mirrors the nesting of the XML elements they write.
    	StringBuilder contentBuffer = new StringBuilder();
    	contentBuffer.append("<Request>");
    	    contentBuffer.append("<CreatOrderReq>");
    	        // type is always written, even when null, in which case the element holds the text
    	        // null.
    	        contentBuffer.append("<type>");
    	        contentBuffer.append(type);
    	        contentBuffer.append("</type>");
    	        if (contentId != null)
    	        {
    	        	contentBuffer.append("<contentId>");
    	        	contentBuffer.append(contentId);
    	        	contentBuffer.append("</contentId>");	
    	        }
    	        // A constant-first comparison, so a null type simply skips this element. With type
    	        // "3", contentCntDelta "2" appends <contentCntDelta>2</contentCntDelta>; a null
    	        // count would be written as the text null.
    	        if("3".equals(type))
    	        {
    	        	contentBuffer.append("<contentCntDelta>");
        	        contentBuffer.append(contentCntDelta);
        	        contentBuffer.append("</contentCntDelta>");
    	        }
    	        if (cpId != null)
    	        {
    	        	contentBuffer.append("<cpId>");
    	        	contentBuffer.append(cpId);
    	        	contentBuffer.append("</cpId>");
    	        }
    	        // With orderId "-1", the check fails and no orderId element is written, just as
    	        // when it is null. With "88", the body gets <orderId>88</orderId>.
    	        if (orderId != null && !"-1".equals(orderId))
    	        {
    	        	contentBuffer.append("<orderId>");
    	        	contentBuffer.append(orderId);
    	        	contentBuffer.append("</orderId>");
    	        }
    	        // Both conditions are needed. With defaultUserFlag "FALSE" and type "1", the
    	        // RecepterInfo block is written; with type "3", it is never written, whatever the
    	        // flag. A null flag makes equalsIgnoreCase return false, so the block is skipped.
    	        if ("false".equalsIgnoreCase(defaultUserFlag) && !"3".equals(type))
    	        {
    	        	contentBuffer.append("<RecepterInfo>");
    	        	    // All eight recipient values go through StringUtils.escapeXml, unlike the
    	        	    // order-level values above, which are appended as they are.
    	        	    contentBuffer.append("<name>");
    	        	    contentBuffer.append(StringUtils.escapeXml(name));
    	        	    contentBuffer.append("</name>");
    	        	    contentBuffer.append("<phone>");
    	        	    contentBuffer.append(StringUtils.escapeXml(phone));
    	        	    contentBuffer.append("</phone>");
    	        	    contentBuffer.append("<addrId>");
    	        	    contentBuffer.append(StringUtils.escapeXml(addrId));
    	        	    contentBuffer.append("</addrId>");
    	        	    contentBuffer.append("<provinceId>");
    	        	    contentBuffer.append(StringUtils.escapeXml(provinceId));
    	        	    contentBuffer.append("</provinceId>");
    	        	    contentBuffer.append("<cityId>");
    	        	    contentBuffer.append(StringUtils.escapeXml(cityId));
    	        	    contentBuffer.append("</cityId>");
    	        	    contentBuffer.append("<areaId>");
    	        	    contentBuffer.append(StringUtils.escapeXml(areaId));
    	        	    contentBuffer.append("</areaId>");
    	        	    contentBuffer.append("<address>");
    	        	    contentBuffer.append(StringUtils.escapeXml(address));
    	        	    contentBuffer.append("</address>");
    	        	    contentBuffer.append("<zipCode>");
    	        	    contentBuffer.append(StringUtils.escapeXml(zipCode));
    	        	    contentBuffer.append("</zipCode>");
    	        	contentBuffer.append("</RecepterInfo>");
    	        }
    	    contentBuffer.append("</CreatOrderReq>");
    	contentBuffer.append("</Request>");
        return contentBuffer.toString();
    }

}
