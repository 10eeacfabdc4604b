/*
 * Holds one chapter for the reader: its identity, links and prices for the previous and next
 * chapters, and the chapter split into PageInfo pages. Pages sit in a raw list and are found by
 * pageId through a linear scan, so per-page setters ignore unknown ids and getters return null for
 * them. Chapter offsets map to pages by walking page lengths in list order, while absolute
 * positions use each page's start. mergeFrom pulls page text and prices from a newer copy of the
 * same chapter, and clear recycles and drops the pages.
 */
package com.obletec.bplusc.presenter.order;

import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.neusoft.html.HtmlDocumentRsp;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 章节基本信息
 * 获取章节基本信息接口
 *
 */
public class ChapterInfo {

	private String chapterId;
	private String chapterName;
	private String fascicleId;
	private String prevChapterId;
	private String prevProductId;
	private String prevChapterName;
	private String prevFascicleId;
	private String nextChapterId;
	private String nextProductId;
	private String nextChapterName;
	private String nextFascicleId;
	private String nextChargeMode;
	public String contentChargeMode;
	private String prevChargeMode;

	public String getPrevChargeMode() {
		return prevChargeMode;
	}

	/**
	 * Starts true and is overwritten by mergeFrom from the newer copy.
	 */
	public boolean valid = true;
	private int totalCount;// 章节是实际总字数
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 设置章节是实际总字数
	 * 
	 * @param totalCount
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * 设置ComposeBlock
	 * 
	 * @param pageId
	 * @param composition
	 */
	public void setComposition(int pageId, ComposeBlock composition) {
		// getPage returns null for an unknown pageId or a missing list, and then nothing is set.
		PageInfo pInfo = getPage(pageId);
		if (pInfo != null) {
			pInfo.setComposition(composition);
		}
	}

	/**
	 * 设置HtmlDocumentRsp
	 * 
	 * @param pageId
	 * @param document
	 */
	public void setDocument(int pageId, HtmlDocumentRsp document) {
		// As in setComposition, an unknown pageId is ignored.
		PageInfo pInfo = getPage(pageId);
		if (pInfo != null) {
			pInfo.setDocument(document);
		}
	}

	/**
	 * Content can only be attached to a page that already exists. Pages come from setPageInfoList,
	 * so an unknown pageId is ignored.
	 */
	public void setPageContent(int pageId, String value) {
		PageInfo pInfo = getPage(pageId);
		if (pInfo != null) {
			pInfo.setContent(value);
		}
	}

	/**
	 * Merges only when the other copy has the same chapter id, compared without case; that id must
	 * be non-null or equalsIgnoreCase throws. Page ids are taken as 0 to totalPage - 1 of the
	 * other copy, and only non-null text is copied. For example, with totalPage 3 and text on
	 * pages 0 and 2, those two pages here are updated and page 1 keeps its text.
	 */
	public void mergeFrom(ChapterInfo newChapterInfo) {
		if (newChapterInfo != null && newChapterInfo.getChapterId().equalsIgnoreCase(this.chapterId)) {
			int pageCount = newChapterInfo.getTotalPage();
			for (int i = 0; i < pageCount; i++) {
				String pageContent = newChapterInfo.getPageContent(i);
				if (pageContent != null) {
					setPageContent(i, pageContent);
				}
			}
			// These three fields are copied unconditionally, so a null price in the newer copy
			// clears the one held here.
			this.valid = newChapterInfo.valid;
			this.prevPrice = newChapterInfo.prevPrice;
			this.nextPrice = newChapterInfo.nextPrice;
		}
	}

	public void setPrevChargeMode(String prevChargeMode) {
		this.prevChargeMode = prevChargeMode;
	}

	/**
	 * Set on its own: nothing here keeps it equal to the size of pageInfoList, and mergeFrom reads
	 * it from the other copy.
	 */
	private int totalPage;
	private String content;
	/**
	 * Each lookup casts elements to PageInfo, so any other element type raises ClassCastException.
	 */
	private ArrayList pageInfoList; // <PageInfo>

	public String isFinished;
	public int isMixed;
	public String chapterCount;
	public String pageSize;
	public int orderNum;
	public String prevFeeDescription;
	public int prevType;
	public String prevPrice;
	public String nextFeeDescription;
	public int nextType;
	public String nextPrice;
	public int pageOrder;
	/** The reader's state of the chapter: page shown, load status, book charge mode, serial status. */
	public int currentPage;
	public int status;
	public String chargeMode;
	public String serialStatus;
	/** Only part of the chapter is held; a reload fetches the whole of it. */
	public boolean needReload = true;
	private int loadMode;

	public void setLoadMode(int loadMode) {
		this.loadMode = loadMode;
	}

	/** Charge type and price of a local fascicle's chapter, from its file. */
	public String chargeType;
	public String price;

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Keeps the caller's list itself, so clear later recycles and empties that same list.
	 */
	public void setPageInfoList(ArrayList pageInfoList) {
		this.pageInfoList = pageInfoList;

	}

	public String getChapterId() {
			return chapterId;
	}

	public void setChapterId(String chapterId) {
			this.chapterId = chapterId;
	}

	public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
	}

	public String getChapterName() {
			return chapterName;
	}

	public void setChapterName(String chapterName) {
			this.chapterName = chapterName;
	}
	
	/**
	 * Needs a page list to be set, because it iterates without a null check. Returns 0 for a
	 * missing pageId, which is the same value as a page that starts at 0.
	 */
	public int getPageStart(int pageId){
	   
	    Iterator it = pageInfoList.iterator();
	    while(it.hasNext()){
	        PageInfo info = (PageInfo)it.next();
	        if(info != null){
	            if(pageId == info.getPageId()){
	                return info.getStart();
	            }
	        }
	    }
	    return 0;
	}

	public String getPrevChapterId() {
			return prevChapterId;
	}

	public void setFascicleId(String fascicleId) {
			this.fascicleId = fascicleId;
	}

	/**
	 * Needs a page list with no null entries, because each element is dereferenced. A missing
	 * pageId gives 0.
	 */
	public int getPageLength(int pageId){
	    Iterator it = pageInfoList.iterator();
	    while(it.hasNext()){
	        PageInfo info = (PageInfo)it.next();
	        if(pageId == info.getPageId()){
	            return info.getLength();
	        }
	    }
	    return 0;
	}
	
	public String getPrevProductId() {
			return prevProductId;
	}
	
	public void setPrevChapterId(String prevChapterId) {
			this.prevChapterId = prevChapterId;
	}
	
	/**
	 * Returns the first page with the id, so with duplicate ids the earliest in list order wins.
	 * Returns null for a null or empty list or when nothing matches.
	 */
	public PageInfo getPage(int pageId){
	    if(pageInfoList != null && pageInfoList.size() > 0){
	        for(int i = 0; i < pageInfoList.size();i++){
	            if(pageId == ((PageInfo)pageInfoList.get(i)).getPageId()){
	                return (PageInfo)pageInfoList.get(i);
	            }
	        }
	    }
	    return null;
	}

	public String getPrevChapterName() {
			return prevChapterName;
	}
	
	public void setPrevProductId(String prevProductId) {
			this.prevProductId = prevProductId;
	}
	
	/**
	 * True just when the page exists and its content is neither null nor empty.
	 */
	public boolean hasContent(int pageId) {
	    PageInfo pInfo = getPage(pageId);
		return ((pInfo != null && pInfo.getContent() != null && !"".equals(pInfo.getContent())));
	}

	public String getNextChapterId() {
			return nextChapterId;
	}

	public void setPrevChapterName(String prevChapterName) {
			this.prevChapterName = prevChapterName;
	}

	public String getPageContent(int pageId){
	    PageInfo pInfo = getPage(pageId);
	    return pInfo != null ? pInfo.getContent() : null;
	}
	
	public String getNextChapterName() {
			return nextChapterName;
	}

	public void setPrevFascicleId(String prevFascicleId) {
			this.prevFascicleId = prevFascicleId;
	}
	
	//根据字的位置获取所在页
	public int getPageIdAt(int position){
	    if(pageInfoList != null && pageInfoList.size() > 0){
	        for(int i = 0; i < pageInfoList.size(); i ++){
	            PageInfo info = (PageInfo)pageInfoList.get(i);
	            if(position >= info.getStart()
	                    &&
	               position < (info.getStart() + info.getLength())){
	                return info.getPageId();
	            }
	        }
	    }
	    return -1;
	}
	
	public String getNextFascicleId() {
			return nextFascicleId;
	}

	public void setNextChapterId(String nextChapterId) {
			this.nextChapterId = nextChapterId;
	}
	
	/**
	 * 根据字的偏移，获取该字所属的页
	 * @param offset 起始位置为0
	 * @return 如果返回-2, 表示超出章节范围
	 */
	public int getPageIdAtOffset(int offset){
	    if(pageInfoList != null && pageInfoList.size() > 0){
	        for(int i = 0; i < pageInfoList.size(); i ++){
	            PageInfo info = (PageInfo)pageInfoList.get(i);
	            int length = info.getLength();
	            // The offset ignores start values: each page's length is subtracted in list order
	            // until the remainder fits. With lengths 100 and 80, offset 150 leaves 50 in the
	            // second page, and 180 or more returns -2. A negative offset lands in the first
	            // page.
	            if(offset < length){
	                return info.getPageId();
	            }
	            offset -= length;
	        }
	    }
	    return -2;
	}

	public String getNextChargeMode() {
			return nextChargeMode;
	}
	
	public void setNextProductId(String nextProductId) {
			this.nextProductId = nextProductId;
	}
	
	/**
	 * 返回偏移处的字在原文中是第几个字
	 * @param offset 起始位置为0
	 * @return 如果返回-2, 表示超出章节范围
	 */
	public int getPosition(int offset) {
		if(pageInfoList != null && pageInfoList.size() > 0){
	        for(int i = 0; i < pageInfoList.size(); i ++){
	            PageInfo info = (PageInfo)pageInfoList.get(i);
	            int length = info.getLength();
	            // Walks lengths as getPageIdAtOffset does, then adds the remainder to that page's
	            // start. With pages at start 0 length 100 and start 120 length 80, offset 150
	            // leaves 50 and gives 170.
	            if(offset < length){
	                return info.getStart() + offset;
	            }
	            offset -= length;
	        }
	    }
	    return -2;
	}

	public String getContent() {
			return content;
	}
	
	public void setNextChapterName(String nextChapterName) {
			this.nextChapterName = nextChapterName;
	}

	public HtmlDocumentRsp getDocument(int pageId){
	    PageInfo pInfo = getPage(pageId);
	    return pInfo != null ? pInfo.getDocument() : null;
	}
	
	public void setNextFascicleId(String nextFascicleId) {
			this.nextFascicleId = nextFascicleId;
	}

	/**
	 * Returns null when the page is missing or has no composition, for instance after recycle.
	 */
	public ComposeBlock getComposition(int pageId) {
			PageInfo pInfo = getPage(pageId);
			return pInfo != null ? pInfo.getComposition() : null;
	}

	public int getTotalPage() {
			return totalPage;
	}

	public void setNextChargeMode(String nextChargeMode) {
			this.nextChargeMode = nextChargeMode;
	}
	
	public ArrayList getPageInfoList() {
		return pageInfoList;
	}

	public void setContent(String content) {
			this.content = content;
	}

	/**
	 * Resets the chapter, previous and next ids, recycles each page's document and composition,
	 * then empties and drops the list. Names, prices and totalPage are kept. Afterwards
	 * getPage-based calls return null, while getPageStart and getPageLength throw until a new list
	 * is set.
	 */
	public void clear()
    {
        this.chapterId = null;
        this.nextChapterId = null;
        this.prevChapterId= null;

		if (this.pageInfoList != null)
		{
			final Iterator iter = this.pageInfoList.iterator();
			while(iter.hasNext()){
			    ((PageInfo)iter.next()).recycle();
			}
			this.pageInfoList.clear();
			this.pageInfoList = null;
		}
    }

	/**
	 * Content longer than 300 characters is shown as its first 200 characters, then "...", then
	 * its last 100. For example, a 1000-character text shows characters 0 to 199 and 900 to 999.
	 */
	public String toString() {
		return "ChapterInfo2Rsp [chapterID=" + chapterId + ", chapterName=" + chapterName
				+ ", fascicleID=" + fascicleId + ", prevChapterID=" + prevChapterId
				+ ", prevProductID=" + prevProductId + ", prevChapterName=" + prevChapterName
				+ ", prevFascicleID=" + prevFascicleId + ", nextChapterID=" + nextChapterId
				+ ", nextProductID=" + nextProductId + ", nextChapterName=" + nextChapterName
				+ ", nextFascicleID=" + nextFascicleId + ", nextChargeMode=" + nextChargeMode
				+ ", contentChargeMode=" + contentChargeMode + ", prevChargeMode=" + prevChargeMode
				+ ", totalCount=" + totalCount + ", totalPage=" + totalPage
                + ", isFinished=" + isFinished + ", isMixed=" + isMixed
                + ", orderNum=" + orderNum + ", prevFeeDescription=" + prevFeeDescription
                + ", prevType=" + prevType + ", prevPrice=" + prevPrice
                + ", nextFeeDescription=" + nextFeeDescription + ", nextType=" + nextType
                + ", nextPrice=" + nextPrice + ", pageOrder=" + pageOrder
                + ", content=" + (content == null || content.length() <= 300 ? content : content.substring(0, 200) + "..." + content.substring(content.length() - 100))
				+ "], mPageInfoList=" + pageInfoList;
	}
	
}
