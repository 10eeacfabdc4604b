package com.obletec.bplusc.presenter.order;

import java.util.ArrayList;

/**
 * A paper book's details (GetPhysicalContentInfoRsp), read by the paper-book detail screen.
 */
public class BookDetail2 {

	private String contentId;
	private String contentName;
	private String authorName;
	private String description;
	private String shortDescription;
	private String shortRecommend;
	private String longRecommend;
	private String bigLogo;
	private String smallLogo;
	private String physicalChargeDesc;
	private int totalChapterCount;
	private String contentMark;
	private String clickNum;
	private String lowestPrice;
	private String discount;
	private String paymentMeans;
	private String wapUrl;
	private String buyNum;
	private ProductInfo copyright;
	private ArrayList<VolumeNode> volumeList;
	private ArrayList<Catalog> blockList;
	private ArrayList cpPriceList;
	private ArrayList commentList;
	private PhysicalBookDesc publishInfo;


	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getBookName() {
		return contentName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthor() {
		return authorName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortRecommend(String shortRecommend) {
		this.shortRecommend = shortRecommend;
	}

	public void setLongRecommend(String longRecommend) {
		this.longRecommend = longRecommend;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public String getLogoUrl() {
		return bigLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public String getAlternateLogoUrl() {
		return smallLogo;
	}

	public void setPhysicalChargeDesc(String physicalChargeDesc) {
		this.physicalChargeDesc = physicalChargeDesc;
	}

	public String getOriginalPrice() {
		return physicalChargeDesc;
	}

	public void setTotalChapterCount(int totalChapterCount) {
		this.totalChapterCount = totalChapterCount;
	}

	public void setContentMark(String contentMark) {
		this.contentMark = contentMark;
	}

	public String getRating() {
		return contentMark;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setPaymentMeans(String paymentMeans) {
		this.paymentMeans = paymentMeans;
	}

	public String getPaymentMeans() {
		return paymentMeans;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setCopyright(ProductInfo copyright) {
		this.copyright = copyright;
	}

	public void setVolumeList(ArrayList<VolumeNode> volumeList) {
		this.volumeList = volumeList;
	}

	public int getVolumeCount() {
		return volumeList == null ? 0 : volumeList.size();
	}

	public ArrayList<VolumeNode> getVolumeData() {
		return volumeList;
	}

	public void setBlockList(ArrayList<Catalog> blockList) {
		this.blockList = blockList;
	}

	public ArrayList<Catalog> getCatalogList() {
		return blockList;
	}

	public void setCpPriceList(ArrayList cpPriceList) {
		this.cpPriceList = cpPriceList;
	}

	public ArrayList getPurchaseList() {
		return cpPriceList;
	}

	public ArrayList getPriceTypeList() {
		return cpPriceList;
	}

	public void setCommentList(ArrayList commentList) {
		this.commentList = commentList;
	}

	/** The copyright block as publish info: publisher, ISBN and publish date. */
	public PhysicalBookDesc getPublishInfo() {
		if (publishInfo == null && copyright != null) {
			publishInfo = new PhysicalBookDesc();
			publishInfo.setPublisher(copyright.getId());
			publishInfo.setIsbn(copyright.getTitle());
			publishInfo.setPublishDate(copyright.getUrl());
		}
		return publishInfo;
	}
}
