/*
 * Video content block holding a list of Video items, a cover image URL and a video URL. setBodyTag
 * and setOrderNum write the bodyTag and orderNum fields inherited from PaperBlock.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * 视频实体类
 */
public class VideoBlock extends PaperBlock {

	private ArrayList videos = new ArrayList();
	private String imgUrl = null;
	private String videoOrderNum = null;
	private String videoUrl = null;
	private String videoBodyTag = null;

	public void addVideo(Video video) {
		videos.add(video);
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Returns the list held in the field itself, so changes made by callers affect this block.
	 */
	public ArrayList getVideos() {
		return videos;
	}

	

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setBodyTag(String bodyTag) {
		this.bodyTag = bodyTag;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	@Override
	public String toString() {
		return "VideoBlock [videos=" + videos + ", imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", orderNum=" + orderNum + ", bodyTag=" + bodyTag + "]";
	}
}
