/*
 * Collects the ImgBlocks of one image group in insertion order, together with group-level count,
 * source, alt text and origin strings; HtmlPageBuilder turns the list into slides and the alt text
 * into the page title.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public class ImgGroupBlock extends PaperBlock {

	// 图片组
	ArrayList imgGroup = new ArrayList();
	// 图片数量
	private String imgCount;
	// 图片地址
	private String imgSrc;
	// 替代文本
	private String imgAlt;
	// 图片组来源
	private String imgGroupSource;

	public void addImg(ImgBlock imgBlock) {
		this.imgGroup.add(imgBlock);
	}

	public void setImgCount(String imgCount) {
		this.imgCount = imgCount;
	}
	
	/**
	 * Returns the backing list itself, so changes made by the caller alter this group.
	 */
	public ArrayList getImgGroup() {
		return imgGroup;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getImgCount() {
		return imgCount;
	}

	public void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}

	public void setImgGroupSource(String imgGroupSource) {
		this.imgGroupSource = imgGroupSource;
	}
	
	public String getImgSrc() {
		return imgSrc;
	}
	
	public String getImgAlt() {
		return imgAlt;
	}


	@Override
	public String toString() {
		return "ImgGroupBlock [imgGroup=" + imgGroup + ", groupimgnum="
				+ imgCount + ", imgSrc=" + imgSrc + ", imgAlt=" + imgAlt
				+ ", imgGroupSource=" + imgGroupSource + ", orderNum="
				+ orderNum + ", bodyTag=" + bodyTag + "]";
	}

}
