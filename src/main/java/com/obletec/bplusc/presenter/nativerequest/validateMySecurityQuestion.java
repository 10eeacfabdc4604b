/*
 * Posts a security-question answer as a small XML body that getXMLParam builds from the single
 * answer field, which setRequestParams reads from the Bundle key "answer". Unlike the other XML
 * requests here, the body has no XML declaration and starts directly at <Request>.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class validateMySecurityQuestion extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String answer;

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getXMLParam() {
        StringBuilder xmlParam = new StringBuilder();
        xmlParam.append("<Request>");
            xmlParam.append("<ValidateMySecurityQuestionReq>");
                // The answer is HTML-encoded so that characters such as < or & keep the body well
                // formed; a null answer is appended as the text "null".
                xmlParam.append("<answer>").append(answer == null ? null : TextUtils.htmlEncode(answer)).append("</answer>");
            xmlParam.append("</ValidateMySecurityQuestionReq>");
        xmlParam.append("</Request>");
        
        return xmlParam.toString();
    }

    @Override
    public void setRequestParams(Bundle param) {
        answer = param.getString("answer");
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getPostEntity() {
        return null;
    }

    @Override
    public int hashCode() {
        // The hash and equality depend only on answer, and a null answer matches only null.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        validateMySecurityQuestion other = (validateMySecurityQuestion) obj;
        if (answer == null) {
            if (other.answer != null)
                return false;
        } else if (!answer.equals(other.answer))
            return false;
        return true;
    }
}
