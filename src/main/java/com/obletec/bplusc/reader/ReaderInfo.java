/*
 * Plain holder for one book's reader state: id, integer status, progress, URL and local path, set
 * and read with no checks.
 */
package com.obletec.bplusc.reader;

public class ReaderInfo {
    private String bookId;
    /**
     * Status and progress stay 0 until set.
     */
    private int status;
    private int progress;
    private String url;
    private String path;

    public String getBookId() {
        return bookId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
