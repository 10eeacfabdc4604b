/*
 * Describes a GET request for a batch download whose query string carries a catalog id and a
 * content id taken from a DownloadTask. setRequestParams reads the task from the Bundle's
 * "downloadData" entry and copies its remark into catalogId and its contentId into contentId.
 * getRequestURL turns these two fields into a query fragment. equals and hashCode compare only the
 * two ids, so requests for the same catalog and content count as equal whatever task object they
 * came from.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class batchDownloadFascicle extends NativeRequest {

    private static final long serialVersionUID = 1L;
    // 以下为requst参数
    public String catalogId; // 目录ID，批量下载所属的目录
    public String contentId; // 内容ID，批量下载的内容ID
    /**
     * The task is kept after its ids are copied, but only catalogId and contentId are used in the
     * URL and in equality.
     */
    private DownloadTask mDownloadData;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        batchDownloadFascicle other = (batchDownloadFascicle) obj;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        } else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        return true;
    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public String getRequestURL() {
        // Each present parameter is prefixed with '&', then the first '&' becomes '?'. For
        // example, catalogId 12 and contentId 34 give ?catalogId=12&contentId=34; with both ids
        // null the result is the empty string.
        String str = "";

        if (catalogId != null) {
            str += "&catalogId=" + catalogId;
        }

        if (contentId != null) {
            str += "&contentId=" + contentId;
        }

        // 把最前面的一个‘&’换成 ‘?’
        str = str.replaceFirst("&", "?");
        return str;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that equals compares, counting null as 0, so equal requests
        // get equal hashes.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        return result;
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        mDownloadData = (DownloadTask) bundle.getSerializable("downloadData");
        // Without a task both ids keep their current values, which for a fresh object means null
        // and an empty query.
        if (mDownloadData != null) {
            this.catalogId = mDownloadData.remark;
            this.contentId = mDownloadData.contentId;
        }
    }

}
