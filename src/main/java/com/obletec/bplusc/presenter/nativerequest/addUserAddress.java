/*
 * Creates a user address via POST. setRequestParams copies nine strings from a Bundle, and
 * getXMLParam nests the recipient fields under RecepterInfo inside an AddUserAddressReq body,
 * passing each value through escape. email is the only optional element and is omitted when null
 * or empty; every other field is always written. equals compares all nine fields with null-safe
 * checks, so two requests with identical address data are equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class addUserAddress extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String  cpId;
    public String  name;
    public String  phone;
    public String  email;
    public String  provinceId;
    public String  cityId;
    public String  areaId;
    public String  address;
    public String  zipCode;

    @Override
    public void setRequestParams(Bundle args)
    {
        // Each absent key leaves its field null. getXMLParam still emits elements for null fields,
        // except for email, which it skips.
        cpId = args.getString("cpId");
        name = args.getString("name");
        phone = args.getString("phone");
        email = args.getString("email");
        provinceId = args.getString("provinceId");
        cityId = args.getString("cityId");
        areaId = args.getString("areaId");
        address = args.getString("address");
        zipCode = args.getString("zipCode");
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder param = new StringBuilder();
        param.append("<Request>");
        param.append("<AddUserAddressReq>");
        param.append("<cpId>");
        // Values are XML-escaped, and a null one is written as the text "null".
        param.append(escape(cpId));
        param.append("</cpId>");
        // The recipient block holds name, phone, the optional email, the province, city and area
        // ids, the street address and the zip code, in this fixed order.
        param.append("<RecepterInfo>");
        param.append("<name>");
        param.append(escape(name));
        param.append("</name>");
        param.append("<phone>");
        param.append(escape(phone));
        param.append("</phone>");
        // An empty email is treated like a missing one, so no empty <email></email> element is
        // sent. Comparing with equalsIgnoreCase("") acts as a plain emptiness check here.
        if (email != null && !email.equalsIgnoreCase(""))
        {
            param.append("<email>");
            param.append(escape(email));
            param.append("</email>");            
        }
        param.append("<provinceId>");
        param.append(escape(provinceId));
        param.append("</provinceId>");
        param.append("<cityId>");
        param.append(escape(cityId));
        param.append("</cityId>");
        param.append("<areaId>");
        param.append(escape(areaId));
        param.append("</areaId>");
        param.append("<address>");
        param.append(escape(address));
        param.append("</address>");
        param.append("<zipCode>");
        param.append(escape(zipCode));
        param.append("</zipCode>");
        param.append("</RecepterInfo>");
        param.append("</AddUserAddressReq>");
        param.append("</Request>");
        return param.toString();
    }

    /**
     * TextUtils.htmlEncode replaces XML-special characters, so "A&B <1>" becomes "A&amp;B
     * &lt;1&gt;". A null input stays null, so the caller can append it without a null check.
     */
    private static String escape(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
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

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        addUserAddress other = (addUserAddress) obj;
        // Each field is compared in turn and the first mismatch returns false. email is compared
        // as stored, so a null email and an empty email are unequal here even though both leave
        // the email element out of the XML.
        if (cpId == null)
        {
            if (other.cpId != null)
                return false;
        }
        else if (!cpId.equals(other.cpId))
            return false;
        if (name == null)
        {
            if (other.name != null)
                return false;
        }
        else if (!name.equals(other.name))
            return false;
        if (phone == null)
        {
            if (other.phone != null)
                return false;
        }
        else if (!phone.equals(other.phone))
            return false;
        if (email == null)
        {
            if (other.email != null)
                return false;
        }
        else if (!email.equals(other.email))
            return false;
        if (provinceId == null)
        {
            if (other.provinceId != null)
                return false;
        }
        else if (!provinceId.equals(other.provinceId))
            return false;
        if (cityId == null)
        {
            if (other.cityId != null)
                return false;
        }
        else if (!cityId.equals(other.cityId))
            return false;
        if (areaId == null)
        {
            if (other.areaId != null)
                return false;
        }
        else if (!areaId.equals(other.areaId))
            return false;
        if (address == null)
        {
            if (other.address != null)
                return false;
        }
        else if (!address.equals(other.address))
            return false;
        if (zipCode == null)
        {
            if (other.zipCode != null)
                return false;
        }
        else if (!zipCode.equals(other.zipCode))
            return false;
        return true;
    }

}
