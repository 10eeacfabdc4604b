/*
 * Value object for the reading screen that holds text fields and the time it was built. equals and
 * hashCode both cover every field, the timestamp included. Two items with identical text built in
 * different milliseconds are therefore never equal and may hash differently.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Date;

/**
 * 阅读界面的数据信息
 */
public class PaperItem {
  /** 新闻标题 */
  protected String newsTitle;
  /** 标题 */
  protected String title;
  /** 发布时间 */
  protected String publishDate;
  /** 出版社 */
  protected String publisher;
  /** 章节ID */
  protected String chapterId;
  /** 前一章节ID */
  protected String prevChapterId;
  /** 下一章节ID */
  protected String nextChapterId;
  /** 内容 */
  protected String content;
  /**
   * Unlike PaperBean's list, blocks here is one string and is compared by string equality.
   */
  protected String blocks;

  // 创建时间
  private long createdTime = new Date().getTime();

  /**
   * 获取新闻的标题
   * 
   * @return
   */
  public String getNewsTitle() {
    return newsTitle;
  }

  /**
   * Compares fields one by one and treats two nulls as equal. It requires the exact same runtime
   * class, so a subclass instance never equals a plain PaperItem.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    PaperItem other = (PaperItem) obj;
    if (newsTitle == null) {
      if (other.newsTitle != null) return false;
    } else if (!newsTitle.equals(other.newsTitle)) return false;
    if (title == null) {
      if (other.title != null) return false;
    } else if (!title.equals(other.title)) return false;
    if (blocks == null) {
      if (other.blocks != null) return false;
    } else if (!blocks.equals(other.blocks)) return false;
    if (nextChapterId == null) {
      if (other.nextChapterId != null) return false;
    } else if (!nextChapterId.equals(other.nextChapterId)) return false;
    if (content == null) {
      if (other.content != null) return false;
    } else if (!content.equals(other.content)) return false;
    if (publishDate == null) {
      if (other.publishDate != null) return false;
    } else if (!publishDate.equals(other.publishDate)) return false;
    if (chapterId == null) {
      if (other.chapterId != null) return false;
    } else if (!chapterId.equals(other.chapterId)) return false;
    if (publisher == null) {
      if (other.publisher != null) return false;
    } else if (!publisher.equals(other.publisher)) return false;
    // Items whose text fields all match but were created at 1000 and 1001 milliseconds stop here
    // and return false.
    if (createdTime != other.createdTime) return false;
    if (prevChapterId == null) {
      if (other.prevChapterId != null) return false;
    } else if (!prevChapterId.equals(other.prevChapterId)) return false;
    return true;
  }

  /**
   * Uses the same fields as equals so that equal items hash equally. A null field adds 0, and each
   * step multiplies the running result, which starts at 1, by 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((newsTitle == null) ? 0 : newsTitle.hashCode());
    result = prime * result + ((title == null) ? 0 : title.hashCode());
    result = prime * result + ((blocks == null) ? 0 : blocks.hashCode());
    result = prime * result + ((nextChapterId == null) ? 0 : nextChapterId.hashCode());
    result = prime * result + ((content == null) ? 0 : content.hashCode());
    result = prime * result + ((publishDate == null) ? 0 : publishDate.hashCode());
    result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
    result = prime * result + ((publisher == null) ? 0 : publisher.hashCode());
    // Folds the 64-bit timestamp into an int by XORing its high 32 bits onto its low 32 bits.
    result = prime * result + (int) (createdTime ^ (createdTime >>> 32));
    result = prime * result + ((prevChapterId == null) ? 0 : prevChapterId.hashCode());
    return result;
  }
}
