/*
 * Reports a click on a recommendation message as a generalized HTTP POST with an XML body that
 * begins with an XML declaration naming UTF-8. setRequestParams always reads the message id,
 * recommendation type and content type from a Bundle, and reads the four optional fields only when
 * their keys exist. getXMLParam writes the three required values, then whichever optional values
 * are non-empty. equals defers to the superclass before comparing the seven fields, and hashCode
 * combines the same seven.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class recommendMsgClick extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String recommendMsgId;

    public String recommendType;

    public String contentType;

    public String contentId;

    public String recommendMsgPriority;

    public String terminalNodeId;

    public String uesUrl;
    
    @Override
    public void setRequestParams(Bundle bundle) {
        recommendMsgId = bundle.getString("recommendMsgId");
        recommendType = bundle.getString("recommendType");
        contentType = bundle.getString("contentType");
        // containsKey guards each optional field, so a missing key keeps whatever value the field
        // already had instead of resetting it to null. On a fresh object that value is null.
        if (bundle.containsKey("contentId")) {
            contentId = bundle.getString("contentId");

        }
        if (bundle.containsKey("recommendMsgPriority")) {
            recommendMsgPriority = bundle.getString("recommendMsgPriority");

        }
        if (bundle.containsKey("terminalNodeId")) {
            terminalNodeId = bundle.getString("terminalNodeId");

        }
        if (bundle.containsKey("uesUrl")) {
            uesUrl = bundle.getString("uesUrl");

        }
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<Request>");
        sb.append("<RecommendClickReq>");
        // The three mandatory fields are written even when null, appearing as the text "null".
        // Apart from ampersands in uesUrl, none of the values in this body are escaped.
        sb.append("<recommendMsgId>");
        sb.append(recommendMsgId);
        sb.append("</recommendMsgId>");

        sb.append("<recommendType>");
        sb.append(recommendType);
        sb.append("</recommendType>");

        sb.append("<contentType>");
        sb.append(contentType);
        sb.append("</contentType>");
        // An empty string is treated like null, so an optional element is emitted only for a
        // non-empty value.
        if (contentId != null && !contentId.equals("")) {
            sb.append("<contentId>");
            sb.append(contentId);
            sb.append("</contentId>");
        }
        
        if (recommendMsgPriority != null && !recommendMsgPriority.equals("")) {
            sb.append("<recommendMsgPriority>");
            sb.append(recommendMsgPriority);
            sb.append("</recommendMsgPriority>");
        }
        
        if (terminalNodeId != null && !terminalNodeId.equals("")) {
            sb.append("<terminalNodeId>");
            sb.append(terminalNodeId);
            sb.append("</terminalNodeId>");
        }
        
        if (uesUrl != null && !uesUrl.equals("")) {
            sb.append("<uesUrl>");
            // For example, a URL such as a?x=1&y=2 goes out as a?x=1&amp;y=2.
            sb.append(uesUrl.replace("&", "&amp;"));
            sb.append("</uesUrl>");
        }

        // The closing tags mirror the opening ones in reverse order. Any new element must go
        // before this line to stay inside RecommendClickReq.
        sb.append("</RecommendClickReq>");
        sb.append("</Request>");

        return sb.toString();
    }

    @Override
    public int hashCode() {
        // The seven fields are mixed in alphabetical order with prime 31. With every field null
        // the product wraps in int arithmetic: 31 to the seventh power, 27512614111, becomes
        // 1742810335 after reduction modulo 2 to the 32nd.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((contentType == null) ? 0 : contentType.hashCode());
        result = prime * result + ((recommendMsgId == null) ? 0 : recommendMsgId.hashCode());
        result = prime * result + ((recommendMsgPriority == null) ? 0 : recommendMsgPriority.hashCode());
        result = prime * result + ((recommendType == null) ? 0 : recommendType.hashCode());
        result = prime * result + ((terminalNodeId == null) ? 0 : terminalNodeId.hashCode());
        result = prime * result + ((uesUrl == null) ? 0 : uesUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The superclass check runs first, so two requests with identical fields are still unequal
        // if super.equals rejects them.
        if (!(super.equals(obj)))
            return false;
        // The test uses instanceof rather than a class comparison, so a subclass instance can pass
        // it.
        if (!(obj instanceof recommendMsgClick)) {
            return false;
        }
        recommendMsgClick other = (recommendMsgClick) obj;
        // Each field pair is compared null-safely: two nulls match, but a null against a value
        // does not.
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        if (contentType == null) {
            if (other.contentType != null)
                return false;
        } else if (!contentType.equals(other.contentType))
            return false;
        if (recommendMsgId == null) {
            if (other.recommendMsgId != null)
                return false;
        } else if (!recommendMsgId.equals(other.recommendMsgId))
            return false;
        if (recommendMsgPriority == null) {
            if (other.recommendMsgPriority != null)
                return false;
        } else if (!recommendMsgPriority.equals(other.recommendMsgPriority))
            return false;
        if (recommendType == null) {
            if (other.recommendType != null)
                return false;
        } else if (!recommendType.equals(other.recommendType))
            return false;
        if (terminalNodeId == null) {
            if (other.terminalNodeId != null)
                return false;
        } else if (!terminalNodeId.equals(other.terminalNodeId))
            return false;
        if (uesUrl == null) {
            if (other.uesUrl != null)
                return false;
        } else if (!uesUrl.equals(other.uesUrl))
            return false;
        return true;
    }
}
