/*
 * Serializable record for one search result item. Every field, prices and rating included, is kept
 * as the String it was set with. ResultListAdapter reads it to fill a row: it parses starRank as a
 * float and uses bigLogo or smallLogo as keys into the cover uri map. description has a setter but
 * no getter.
 */
package com.obletec.bplusc.reader.ui.block;

import java.io.Serializable;

public class ContentInfo implements Serializable {
	private String authorName;
	private String available;
	private String discount;
	/**
	 * lowestPrice and originalPrice are in hundredths, since the adapter divides them by 100;
	 * "1250" is shown as 12.50.
	 */
	private String lowestPrice;
	private String contentId;
	private String contentName;
	private String bigLogo;
	private String description;
	private String smallLogo;
	private String originalPrice;
	private String starRank;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiscount() {
		return discount;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getStarRank() {
		return starRank;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getAvailable() {
		return available;
	}

	public void setStarRank(String starRank) {
		this.starRank = starRank;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	/**
	 * Prints every field under a fixed label, including description, which is readable nowhere
	 * else; contentId is labelled contentID.
	 */
	@Override
	public String toString() {
		return "PhySearch_ContentInfo [authorName=" + authorName
				+ ", available=" + available + ", bigLogo=" + bigLogo
				+ ", contentID=" + contentId + ", contentName=" + contentName
				+ ", description=" + description + ", discount=" + discount
				+ ", lowestPrice=" + lowestPrice + ", originalPrice="
				+ originalPrice + ", smallLogo=" + smallLogo + ", starRank="
				+ starRank + "]";
	}

}
