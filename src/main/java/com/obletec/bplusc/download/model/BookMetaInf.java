/*
 * Holds a work's descriptive metadata as plain public fields, with toString rendering them on one
 * line for logging.
 */
package com.obletec.bplusc.download.model;

/**
 * <p>
 * Description: 作品基本信息
 * </p>
 *
 */
public class BookMetaInf {
    public String bookName;
    /* 作品作者 */
    public String author;
    /* 作品完结标志 */
    public boolean finished = false;
    /**
     * Defaults to false, like finished, until the caller sets it.
     */
    public boolean charged = false;
    /* 作品计费模式 */
    public int chargeMode = 0;
    /* 大Logo图片 */
    public Image2 bigLogo;
    /* 小Logo图片 */
    public Image2 smallLogo;
    /* 缩略图 */
    public Image2 thumbnail;
    public String shortDescription;
    public String longDescription;
    public String creator;
    /**
     * Kept as a raw String; nothing here parses or checks its format.
     */
    public String publishDate;
    /* 内容类型*/
    public int contentType = 0;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label reads MebMetaInf, and thumbnail is left out of the output. Each value is
        // joined by string concatenation, so null fields print as "null".
        sb.append("MebMetaInf [");
        sb.append("bookname=" + bookName + ", ");
        sb.append("author=" + author + ", ");
        sb.append("finishflag=" + finished + ", ");
        sb.append("chargeflag=" + charged + ", ");
        sb.append("chargeMode=" + chargeMode + ", ");
        sb.append("bigLogo=" + bigLogo + ", ");
        sb.append("smallLogo=" + smallLogo + ", ");
        sb.append("contentType=" + contentType + ", ");
        sb.append("longdescription=" + longDescription + ", ");
        sb.append("shortdescription=" + shortDescription + ", ");
        sb.append("publisherdate=" + publishDate + ", ");
        sb.append("creator=" + creator +  "]");
        return sb.toString();
    }
}
