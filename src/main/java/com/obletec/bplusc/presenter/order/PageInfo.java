/*
 * Describes one page of a chapter: its id, its start and length within the chapter text, its text,
 * and the parsed document and composed layout attached to it. recycle clears and drops the
 * document and the composition but keeps the id, range and text, so the content stays available
 * after recycling.
 */
package com.obletec.bplusc.presenter.order;

import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.neusoft.html.HtmlDocumentRsp;

/**
 * 章节分页信息
 *
 */
public class PageInfo {

    private int pageId;
    /**
     * start is the page's first character index in the chapter text, and start + length is one
     * past its last character.
     */
    private int start;
    private int length;
    private String content;
    private HtmlDocumentRsp document;
    private ComposeBlock composition;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setComposition(ComposeBlock composition) {
        this.composition = composition;
    }

    public void setDocument(HtmlDocumentRsp document) {
        this.document = document;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public HtmlDocumentRsp getDocument() {
        return document;
    }

    public ComposeBlock getComposition() {
        return composition;
    }
    
    public void recycle() {
        if (this.document != null)
        {
            this.document.clear();
            this.document = null;
        }
        if (this.composition != null)
        {
            this.composition.clear();
            this.composition = null;
        }
    }
}
