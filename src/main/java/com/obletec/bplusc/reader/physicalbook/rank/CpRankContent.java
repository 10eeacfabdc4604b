/*
 * Plain holder for one content entry of a CP's specified ranking, filled field by field by
 * CpSpecifiedRankParser from the XML children contentId, contentName, smallLogoUrl, bigLogoUrl,
 * price, catalogId and catalogName. Every field is a String kept exactly as the XML text, so price
 * is not parsed to a number, and a field stays null when its element is absent.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

public class CpRankContent {

	private String contentId;
	private String bigLogoUrl;
	private String contentName;
	private String price;
	private String catalogId;
	private String catalogName;
	
	private String smallLogoUrl;
	public String getSmallLogoUrl() {
		return smallLogoUrl;
	}

	public void setSmallLogoUrl(String smallLogoUrl) {
		this.smallLogoUrl = smallLogoUrl;
	}

	public String getContentId() {
		return contentId;
	}

	public void setBigLogoUrl(String bigLogoUrl) {
		this.bigLogoUrl = bigLogoUrl;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getPrice() {
		return price;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getCatalogId() {
		return catalogId;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}

	public String getCatalogName() {
		return catalogName;
	}
	
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
