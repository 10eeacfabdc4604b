/*
 * Sends a user address update as a generalized HTTP POST carrying name and value pairs.
 * setRequestParams reads a record count and two parallel string lists from a Bundle. When the
 * count is positive, getXMLParam writes the count and then one Parameter element per entry of
 * names, taking the value at the same index. equals and hashCode cover the count and both lists.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

import java.util.List;

public class modifyUserAddress extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public int totalRecordCount;

    /**
     * Parallel to values: entry i of names is paired with entry i of values.
     */
    public List names;

    public List values;

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        totalRecordCount = bundle.getInt("totalRecordCount");
        names = bundle.getStringArrayList("names");
        values = bundle.getStringArrayList("values");
    }

    @Override
    public String getXMLParam() {
        int length = 0;
        StringBuilder strBuilder = new StringBuilder(2000);
        // A count of zero or below suppresses the parameter list whatever the lists hold. A
        // missing totalRecordCount key reads as 0 and has the same effect.
        if (totalRecordCount <= 0) {
            length = 0;
        }
        else {
            // When the count is positive, the loop length comes from names, not from the count. So
            // names must be non-null, and values must have at least names.size() entries or get
            // throws IndexOutOfBoundsException.
            length = names.size();
        }
        strBuilder.append("<Request>");
        strBuilder.append("<ModifyUserAddressReq>");
        strBuilder.append("<totalRecordCount>");
        // The count is written as given even when it differs from the number of pairs. For
        // example, count 5 with two names still produces two Parameter elements.
        strBuilder.append(totalRecordCount);
        strBuilder.append("</totalRecordCount>");
        if (length > 0) {
            strBuilder.append("<ParameterList>");
            for (int i = 0; i < length; i++) {
                strBuilder.append("<Parameter>");
                strBuilder.append("<name>");
                strBuilder.append(StringUtils.escape((String) names.get(i)));
                strBuilder.append("</name>");
                strBuilder.append("<value>");
                strBuilder.append(StringUtils.escape((String) values.get(i)));
                strBuilder.append("</value>");
                strBuilder.append("</Parameter>");
            }
            strBuilder.append("</ParameterList>");
        }
        strBuilder.append("</ModifyUserAddressReq>");
        strBuilder.append("</Request>");
        return strBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        modifyUserAddress other = (modifyUserAddress) obj;
        // The -1 branch gives the same result as a plain comparison, so any two different counts
        // make the objects unequal.
        if (totalRecordCount == -1) {
            if (other.totalRecordCount != -1)
                return false;
        }
        else if (totalRecordCount != other.totalRecordCount)
            return false;
        if (names == null) {
            if (other.names != null)
                return false;
        }
        else if (!names.equals(other.names))
            return false;
        if (values == null) {
            if (other.values != null)
                return false;
        }
        else if (!values.equals(other.values))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with the count instead of 1. For example, count 0 with both lists null
        // hashes to 0.
        int result = totalRecordCount;
        result = 31 * result + (names == null ? 0 : names.hashCode());
        result = 31 * result + (values == null ? 0 : values.hashCode());
        return result;
    }

}
