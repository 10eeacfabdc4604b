/*
 * Builds a POST request that binds a payment phone number, sending the number and a verification
 * code in an XML body. setRequestParams reads both values plus an optional header map under the
 * Bundle key "hesders", and addCustomHeaders merges that map into the headers it is given.
 * getXMLParam wraps the two values in a BindPayMsisdnReq element. equals and hashCode look only at
 * the number and the code, so requests with the same pair are equal even when their headers
 * differ.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class bindPayMsisdn extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String payMsisdn;
    public String verifyCode;
    public HashMap mHeaders;

    @Override
    protected void addCustomHeaders(Map headers) {
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bindPayMsisdn other = (bindPayMsisdn) obj;
        if (payMsisdn == null) {
            if (other.payMsisdn != null)
                return false;
        } else if (!payMsisdn.equals(other.payMsisdn))
            return false;
        if (verifyCode == null) {
            if (other.verifyCode != null)
                return false;
        } else if (!verifyCode.equals(other.verifyCode))
            return false;
        return true;
    }

    @Override
    public String getPostEntity() {
        return null;
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getXMLParam() {
        // Unlike the chapter requests, this body has no XML declaration, and the two values go in
        // as plain text in a fixed order: payMsisdn, then verifyCode.
        StringBuilder xmlParamSB = new StringBuilder();
        xmlParamSB.append("<Request>");
        xmlParamSB.append("<BindPayMsisdnReq>");
        xmlParamSB.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
        xmlParamSB.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
        xmlParamSB.append("</BindPayMsisdnReq>");
        xmlParamSB.append("</Request>");
        return xmlParamSB.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that equals compares, counting null as 0.
        result = prime * result + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
        result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        return result;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        this.payMsisdn = bundle.getString("payMsisdn");
        this.verifyCode = bundle.getString("verifyCode");
        this.mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

}
