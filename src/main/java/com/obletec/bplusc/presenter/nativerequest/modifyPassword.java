/*
 * Builds a password change request sent as a generalized HTTP POST with an XML body.
 * setRequestParams reads the old password, new password and answer from a Bundle. getXMLParam
 * writes a ModifyPasswordReq that holds only the values that are non-null. The type field is
 * compared in equals and hashCode, but it is neither read from the Bundle nor written to the body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class modifyPassword extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String oldPassword;

    public String newPassword;

    public String answer;

    /**
     * This field is public and can be set by callers. setRequestParams leaves it untouched, so it
     * keeps its previous value or null.
     */
    public String type;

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
        oldPassword = bundle.getString("oldPassword");
        newPassword = bundle.getString("newPassword");
        // Any key absent from the Bundle leaves its field null, which drops the matching element
        // from the body.
        answer = bundle.getString("answer");
    }

    @Override
    public String getXMLParam() {
        StringBuilder strBuilder = new StringBuilder(2000);
        strBuilder.append("<Request>");
        strBuilder.append("<ModifyPasswordReq>");
        // Passwords and the answer are appended with XML markup characters escaped.
        if (oldPassword != null) {
            // Because null fields are skipped, one request can carry any subset of the three
            // values, for example only newPassword and answer.
            strBuilder.append("<oldPassword>");
            strBuilder.append(TextUtils.htmlEncode(oldPassword));
            strBuilder.append("</oldPassword>");
        }
        if (newPassword != null) {
            strBuilder.append("<newPassword>");
            strBuilder.append(TextUtils.htmlEncode(newPassword));
            strBuilder.append("</newPassword>");
        }
        if (answer != null) {
            strBuilder.append("<answer>");
            strBuilder.append(TextUtils.htmlEncode(answer));
            strBuilder.append("</answer>");

            // The type element appears only together with an answer, and it always carries the
            // literal 2 whatever the type field holds.
            strBuilder.append("<type>");
            strBuilder.append("2");
            strBuilder.append("</type>");
        }
        strBuilder.append("</ModifyPasswordReq>");
        strBuilder.append("</Request>");
        return strBuilder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are hashed in the order answer, newPassword, oldPassword, type. This is the same
        // set equals checks, so equal requests share a hash.
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((newPassword == null) ? 0 : newPassword.hashCode());
        result = prime * result + ((oldPassword == null) ? 0 : oldPassword.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        modifyPassword other = (modifyPassword) obj;
        if (answer == null) {
            if (other.answer != null)
                return false;
        }
        else if (!answer.equals(other.answer))
            return false;
        if (newPassword == null) {
            if (other.newPassword != null)
                return false;
        }
        else if (!newPassword.equals(other.newPassword))
            return false;
        if (oldPassword == null) {
            if (other.oldPassword != null)
                return false;
        }
        else if (!oldPassword.equals(other.oldPassword))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        return true;
    }
}
