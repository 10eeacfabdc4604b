/*
 * Builds a POST search request. Its XML body is a SearchContentReq holding a catalog ID, a
 * start/count paging window and a nested SearchInfo block of filter and sort values.
 * setRequestParams copies nine values from a Bundle into public fields, and getXMLParam writes
 * them in a fixed element order. Only searchContent is XML-escaped. equals and hashCode cover all
 * nine fields, so the same criteria with a different page are distinct requests.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class searchPhysicalContent extends NativeRequest
{

    private static final long serialVersionUID = 1L;
    public String catalogID;
    /**
     * Paging offset and page size. Bundle.getInt returns 0 for a missing key, so a request with
     * neither set sends start 0 and count 0.
     */
    public int start;
    public int count;
    public String searchType;
    public String searchContent;
    public String catID;
    public String cpID;
    public String available;
    public String sortRuleID;

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public String getXMLParam()
    {
        // 2000 is only the initial capacity; the builder grows if the values are longer.
        StringBuilder xmlContent = new StringBuilder(2000);
        xmlContent.append("<Request>");
        {
            xmlContent.append("<SearchContentReq>");
            {
                xmlContent.append("<catalogID>");
                xmlContent.append(catalogID);
                xmlContent.append("</catalogID>");

                xmlContent.append("<start>");
                // The int is appended as decimal text, e.g. start 20 becomes <start>20</start>.
                xmlContent.append(start);
                xmlContent.append("</start>");

                xmlContent.append("<count>");
                xmlContent.append(count);
                xmlContent.append("</count>");

                // Filter and sort fields sit inside SearchInfo, after the catalog and paging
                // elements.
                xmlContent.append("<SearchInfo>");
                {
                    xmlContent.append("<searchType>");
                    xmlContent.append(searchType);
                    xmlContent.append("</searchType>");

                    xmlContent.append("<searchContent>");
                    // Only the free-text query is escaped. A null query, like any null string
                    // field here, is written as the text null.
                    xmlContent.append(searchContent == null ? null
                            : StringUtils.escapeXml(searchContent));
                    xmlContent.append("</searchContent>");

                    xmlContent.append("<catID>");
                    xmlContent.append(catID);
                    xmlContent.append("</catID>");

                    xmlContent.append("<cpID>");
                    xmlContent.append(cpID);
                    xmlContent.append("</cpID>");

                    xmlContent.append("<available>");
                    // available and sortRuleID are strings passed through unchanged, not parsed or
                    // checked.
                    xmlContent.append(available);
                    xmlContent.append("</available>");

                    xmlContent.append("<sortRuleID>");
                    xmlContent.append(sortRuleID);
                    xmlContent.append("</sortRuleID>");
                }
                xmlContent.append("</SearchInfo>");
            }
            xmlContent.append("</SearchContentReq>");
        }
        xmlContent.append("</Request>");
        return xmlContent.toString();
    }

    @Override
    public HttpMethod getRequestType()
    {

        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadType getRequestMsgType()
    {

        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public void setRequestParams(Bundle params)
    {
        this.catalogID = params.getString("catalogID");
        // A missing key yields 0 here, not an error.
        this.start = params.getInt("start");
        this.count = params.getInt("count");
        this.searchType = params.getString("searchType");
        this.searchContent = params.getString("searchContent");
        this.catID = params.getString("catID");
        this.cpID = params.getString("cpID");
        this.available = params.getString("available");
        this.sortRuleID = params.getString("sortRuleID");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the fields in alphabetical order, adding the two ints directly. Intermediate
        // products simply wrap on int overflow.
        result = prime * result
                + ((available == null) ? 0 : available.hashCode());
        result = prime * result + ((catID == null) ? 0 : catID.hashCode());
        result = prime * result
                + ((catalogID == null) ? 0 : catalogID.hashCode());
        result = prime * result + count;
        result = prime * result + ((cpID == null) ? 0 : cpID.hashCode());
        result = prime * result
                + ((searchContent == null) ? 0 : searchContent.hashCode());
        result = prime * result
                + ((searchType == null) ? 0 : searchType.hashCode());
        result = prime * result
                + ((sortRuleID == null) ? 0 : sortRuleID.hashCode());
        result = prime * result + start;
        return result;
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
        searchPhysicalContent other = (searchPhysicalContent) obj;
        if (available == null)
        {
            if (other.available != null)
                return false;
        }
        else if (!available.equals(other.available))
            return false;
        if (catID == null)
        {
            if (other.catID != null)
                return false;
        }
        else if (!catID.equals(other.catID))
            return false;
        if (catalogID == null)
        {
            if (other.catalogID != null)
                return false;
        }
        else if (!catalogID.equals(other.catalogID))
            return false;
        // The int fields are compared with !=; the order of the checks does not change the
        // outcome.
        if (count != other.count)
            return false;
        if (cpID == null)
        {
            if (other.cpID != null)
                return false;
        }
        else if (!cpID.equals(other.cpID))
            return false;
        if (searchContent == null)
        {
            if (other.searchContent != null)
                return false;
        }
        else if (!searchContent.equals(other.searchContent))
            return false;
        if (searchType == null)
        {
            if (other.searchType != null)
                return false;
        }
        else if (!searchType.equals(other.searchType))
            return false;
        if (sortRuleID == null)
        {
            if (other.sortRuleID != null)
                return false;
        }
        else if (!sortRuleID.equals(other.sortRuleID))
            return false;
        if (start != other.start)
            return false;
        return true;
    }
}
