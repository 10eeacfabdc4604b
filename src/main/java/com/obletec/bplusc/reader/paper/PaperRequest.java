package com.obletec.bplusc.reader.paper;

/**
 * A newspaper page to show, with what its share and comment actions send.
 */
public class PaperRequest {
    private final String url;
    private final String shareUrl;
    private final String picUrl;
    private final String sr;
    private final String contentId;

    public PaperRequest(String url, String shareUrl, String picUrl, String sr, String ids) {
        this.url = url;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        this.sr = sr;
        this.contentId = ids;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSr() {
        return sr;
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public String toString() {
        return url;
    }
}
