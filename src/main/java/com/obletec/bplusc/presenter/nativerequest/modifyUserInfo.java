/*
 * Sends a user profile update as a generalized HTTP POST. Its XML body wraps a record count and
 * name and value pairs inside a UserInfo element. setRequestParams takes the count and two
 * parallel string arrays from a Bundle. When the count is positive, getXMLParam emits one
 * Parameter per entry of names.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.StringUtils;

public class modifyUserInfo extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public int totalRecordCount;

    /**
     * Paired with values by index. Names are written into the body as given, while each value is
     * passed through StringUtils.escape.
     */
    public String[] names;

    public String[] values;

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
    public String getPostEntity() {
        return null;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        totalRecordCount = bundle.getInt("totalRecordCount");
        names = bundle.getStringArray("names");
        values = bundle.getStringArray("values");
    }

    @Override
    public String getXMLParam() {
        int length = 0;
        StringBuilder strBuilder = new StringBuilder(2000);
        // A count of zero or below yields a body with only the count. Otherwise the length of
        // names drives the loop, so names must be non-null and values must be at least as long.
        if (totalRecordCount <= 0) {
            length = 0;
        }
        else {
            length = names.length;
        }
        strBuilder.append("<Request>");
        strBuilder.append("<ModifyUserInfoReq>");
        strBuilder.append("<UserInfo>");
        strBuilder.append("<totalRecordCount>");
        // For example, count 1 with names {"nickname"} and values {"abc"} gives a list holding a
        // single Parameter with that name and value.
        strBuilder.append(totalRecordCount);
        strBuilder.append("</totalRecordCount>");
        if (length > 0) {
            strBuilder.append("<ParameterList>");
            for (int i = 0; i < length; i++) {
                strBuilder.append("<Parameter>");
                strBuilder.append("<name>");
                strBuilder.append(names[i]);
                strBuilder.append("</name>");
                strBuilder.append("<value>");
                strBuilder.append(StringUtils.escape(values[i]));
                strBuilder.append("</value>");
                strBuilder.append("</Parameter>");
            }
            strBuilder.append("</ParameterList>");
        }
        strBuilder.append("</UserInfo>");
        strBuilder.append("</ModifyUserInfoReq>");
        strBuilder.append("</Request>");
        return strBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }


}
