/*
 * Builds a POST request that asks whether an account name is in use, sending the name in an XML
 * body. setRequestParams reads accountName from the Bundle, and getXMLParam escapes the name and
 * wraps it in a ChkAccountReq element. The URL and the post entity are both null. equals and
 * hashCode depend on accountName only.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class chkAccountInUse extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String accountName;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        chkAccountInUse other = (chkAccountInUse) obj;
        if (accountName == null) {
            if (other.accountName != null) {
                return false;
            }
        } else if (!accountName.equals(other.accountName)) {
            return false;
        }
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

    /**
     * For example, the name a<b is written as <accountName>a&lt;b</accountName>.
     */
    @Override
    public String getXMLParam() {
        // The body has no XML declaration, and accountName is appended with its markup characters
        // escaped; a null name becomes the text "null".
        return new StringBuilder().append("<Request>")
                .append("<ChkAccountReq>")
                .append("<accountName>").append(TextUtils.htmlEncode(String.valueOf(accountName))).append("</accountName>")
                .append("</ChkAccountReq>")
                .append("</Request>").toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name hashes to 0, which matches equals treating two null names as equal.
        result = prime * result + ((accountName == null) ? 0 : accountName.hashCode());
        return result;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        this.accountName = bundle.getString("accountName");
    }

}
