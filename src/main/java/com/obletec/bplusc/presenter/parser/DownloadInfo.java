/*
 * Plain holder for the download details read from a DownloadContentRsp response: link, ticket
 * link, MIME type, content type and size.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * 作 用：下载路径信息类
 */
public class DownloadInfo {

    /**
     * The fields are package-private, so classes in this package can read them directly without
     * the accessors.
     */
    String url;

    String ticketUrl;

    String mimeType;

    String contentType;

    /**
     * Stays 0 when the response has no size element or when parsing stops before reaching it.
     */
    long size;

    public String getUrl() {
        return url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    public long getSize() {
        return size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return this.contentType;
    }
}
