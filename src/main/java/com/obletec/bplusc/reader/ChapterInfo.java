package com.obletec.bplusc.reader;

/**
 * A chapter picked for batch download: what the chapter lists hand to the download controller.
 */
public class ChapterInfo {
    public String chapterId;
    /** Size as the portal gives it, e.g. "1.2MB" or "300KB". */
    public String fileSize;
    private String chapterName;
    private String contentId;
    private String bookName;
    private String authorName;
    private String bigLogo;
    private String chargeMode;
    private String contentType;
    private String downloadUrl;
    private String savePath;
    private String remark;
    private String description;
    private int downloadType;
    private int downloadState;
    private boolean downloaded;
    private boolean selected;
    private DownloadStatus status = DownloadStatus.STATUS_NONE;

    public void setSize(String size) { fileSize = size; }
    public void setFileSize(String size) { fileSize = size; }
    public void setType(int type) { downloadType = type; }
    public void setDownloadType(int type) { downloadType = type; }
    public void setDownloadState(int state) { downloadState = state; }
    public void setCompleted(boolean completed) { downloaded = completed; }
    public void setDownloaded(boolean done) { downloaded = done; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setAuthorName(String name) { authorName = name; }
    public void setBigLogo(String logo) { bigLogo = logo; }
    public void setBigLogoUrl(String logo) { bigLogo = logo; }
    public void setChapterId(String id) { chapterId = id; }
    public void setChapterName(String name) { chapterName = name; }
    public void setChargeMode(String mode) { chargeMode = mode; }
    public void setContentId(String id) { contentId = id; }
    public void setContentType(String type) { contentType = type; }
    public void setBookName(String name) { bookName = name; }
    public void setDownloadUrl(String url) { downloadUrl = url; }
    public void setUrl(String url) { downloadUrl = url; }
    public void setSavePath(String path) { savePath = path; }
    public void setPath(String path) { savePath = path; }
    public void setFilePath(String path) { savePath = path; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setDescription(String description) { this.description = description; }
    public void setStatus(DownloadStatus status) { this.status = status; }
    public void setDownloadStatus(DownloadStatus status) { this.status = status; }

    public String getAuthorName() { return authorName; }
    public String getContentName() { return bookName; }
    public String getBigLogo() { return bigLogo; }
    public String getChargeMode() { return chargeMode; }
    public String getChapterId() { return chapterId; }
    public String getChapterName() { return chapterName; }
}
