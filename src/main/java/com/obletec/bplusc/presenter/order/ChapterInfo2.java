package com.obletec.bplusc.presenter.order;

import java.io.Serializable;

/**
 * A comic, magazine or listening-book chapter from a chapter-info reply (ChapterInfoManager): the
 * chapter's file and its neighbours. A neighbour's flag is its charge type, "0" when free.
 */
public class ChapterInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String contentId;
	public String catalogId;
	public String volumeId;
	public String fascicleId;
	public String chapterId;
	public String chapterName;
	public int orderNum;
	/** where the chapter's file is fetched from */
	public String filePath;
	public String fileSuffix;
	public String resourceType;
	public String price;
	public String fileSize;
	public String fileCode;
	public String fileType;
	public String logo;
	public String duration;
	public String announcer;
	public String bookDesc;
	public String nextPageInfo;

	public String prevChapterId;
	public String prevChapterName;
	public String prevChargeMode;
	public String prevPrice;
	public String prevFlag;
	public String prevContentId;
	public String nextChapterId;
	public String nextChapterName;
	public String nextChargeMode;
	public String nextPrice;
	public String nextFlag;
	public String nextContentId;

	public String getContentId() {
		return contentId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public String getFascicleId() {
		return fascicleId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getPath() {
		return filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileUrl() {
		return filePath;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getPrice() {
		return price;
	}

	public String getSize() {
		return fileSize;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFileCode() {
		return fileCode;
	}

	public String getFileType() {
		return fileType;
	}

	public String getLogo() {
		return logo;
	}

	public String getDuration() {
		return duration;
	}

	public String getAnnouncer() {
		return announcer;
	}

	public String getBookDesc() {
		return bookDesc;
	}

	public String getNextPageInfo() {
		return nextPageInfo;
	}

	public boolean hasNextChapter() {
		return nextChapterId != null;
	}

	public String getPrevChapterId() {
		return prevChapterId;
	}

	public String getPreChapter() {
		return prevChapterId;
	}

	public String getPrevChapterName() {
		return prevChapterName;
	}

	public String getPrevRecommend() {
		return prevChapterName;
	}

	public String getPrevChargeMode() {
		return prevChargeMode;
	}

	public String getPrevFlag() {
		return prevFlag;
	}

	public String getPrevFee() {
		return prevFlag;
	}

	public String getPrevFreeFlag() {
		return prevFlag;
	}

	public String getPrevFeeFlag() {
		return prevFlag;
	}

	public String getPrevChapterFlag() {
		return prevFlag;
	}

	/** The content of the previous issue (a magazine issue is a content of its own). */
	public String getPrevContentId() {
		return prevContentId;
	}

	public String getPrevContentName() {
		return prevChapterName;
	}

	public void setPrevFlag(String prevFlag) {
		this.prevFlag = prevFlag;
	}

	public String getNextChapterId() {
		return nextChapterId;
	}

	public String getNextChapter() {
		return nextChapterId;
	}

	public String getNextChapterName() {
		return nextChapterName;
	}

	public String getNextRecommend() {
		return nextChapterName;
	}

	public String getNextChargeMode() {
		return nextChargeMode;
	}

	public String getNextFlag() {
		return nextFlag;
	}

	public String getNextFee() {
		return nextFlag;
	}

	public String getNextFreeFlag() {
		return nextFlag;
	}

	public String getNextFeeFlag() {
		return nextFlag;
	}

	public String getNextChapterFlag() {
		return nextFlag;
	}

	public String getNextContentId() {
		return nextContentId;
	}

	public String getNextContentName() {
		return nextChapterName;
	}

	public void setNextFlag(String nextFlag) {
		this.nextFlag = nextFlag;
	}
}
