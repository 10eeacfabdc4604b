/*
 * Holds the attributes of one image tag as strings, plus the order number and body tag inherited
 * from PaperBlock. HtmlPageBuilder reads the source, content, alt text and position of each one
 * when writing a gallery slide.
 */
package com.obletec.bplusc.reader.paper;

/**
 * 封装1个Img标签
 */
public class ImgBlock extends PaperBlock {

	// 图片地址
	private String imgSrc = null;
	// 替代文本
	private String imgAlt = null;
	// 宽度
	private String imgWidth = null;
	// 高度
	private String imgHeight = null;
	// 提示标题
	private String imgTitle = null;
	// 位置
	private String imgPosition = null;
	// 类标记
	private String imgClass = null;
	// 图片的简介
	private String imgContent = null;
	// 图片来源
	private String imgSource = null;

	public void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}

	public String getImgAlt() {
		return imgAlt;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getImgHeight() {
		return imgHeight;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public String getImgTitle() {
		return imgTitle;
	}

	public void setImgPosition(String imgPosition) {
		this.imgPosition = imgPosition;
	}

	public String getImgPosition() {
		return imgPosition;
	}

	public void setImgClass(String imgClass) {
		this.imgClass = imgClass;
	}

	public String getImgClass() {
		return imgClass;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	/**
	 * Used as both src and data-src of the gallery img.
	 */
	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}

	/**
	 * HtmlPageBuilder shows this description in preference to the alt text.
	 */
	public String getImgContent() {
		return imgContent;
	}

	@Override
	public String toString() {
		return "ImgBlock [imgSrc=" + imgSrc + ", imgAlt=" + imgAlt
				+ ", imgWidth=" + imgWidth + ", imgHeight=" + imgHeight
				+ ", imgTitle=" + imgTitle + ", imgPosition=" + imgPosition
				+ ", _class=" + imgClass + ", imgContent=" + imgContent
				+ ", imgSource=" + imgSource + ", orderNum=" + orderNum
				+ ", bodyTag=" + bodyTag + "]";
	}

}
