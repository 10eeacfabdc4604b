package com.obletec.bplusc.download.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * Description: 集，用于表示书籍中的一集
 * </p>
 */
public class BookChapter implements Comparable {
    /** 书籍ID */
    public String bookId;
    /** 版本 */
    public int version;
    /** 集ID */
    public String chapterId;
    
    public String chapterName;
    /** 排序 */
    public int sequence;
    /** 本地路径 */
    public String localPath;
    /** 縮略圖URL */
    public String coverUrl;
    
    /** 下載狀態 */
    public String downloadState;
    
    public int byteSize;
    
    /**
     * Null means no previous chapter is known. ChapterLoadTask may fill this across volume
     * boundaries.
     */
    public String prevChapterId;
    
    public String nextChapterId;
    
    /**
     * Holds ChapterRef entries, whose content is read and joined in this order.
     */
    public Vector refs = new Vector();

    /** Position in the whole book, from 0. */
    public int chapterIndex;

    public String chargeType;

    public String price;

    /** How many refs the chapter had when it was filled in. */
    public int refCount;

    /* 作者 */
    public String authorName;
    
    /* 摘要 */
    public String summary;

    
    /* 缓存key */
    public String cacheKey;

    /* 出版社 */
    public String publisherName;

    /** 按排序比较，相等或任一方为 -1 时视为相等 */
    public int compareSequence(BookChapter second) {
        // For example, 3 vs 5 gives -1, 5 vs 3 gives 1, and 3 vs -1 gives 0.
        if (this.sequence == second.sequence || this.sequence == -1 || second.sequence == -1) {
            return 0;
        }
        else {
            return (this.sequence > second.sequence) ? 1 : -1;
        }
    }

    /**
     * Null until ChapterLoadTask stores the loaded text.
     */
    public byte[] content;

    public List tags = new ArrayList();

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a BookChapter throws ClassCastException.
        return this.compareSequence((BookChapter)another);
    }

}
