/*
 * Holds one video's URL and type, tied to the VideoBlock given at construction. Both strings start
 * as null.
 */
package com.obletec.bplusc.reader.paper;

class Video {
	final VideoBlock block;
    // 视频URL地址
    String videoUrl;
    // 视频类型
    String videoType;
    
    Video(VideoBlock videoBlock) {
		block = videoBlock;
		videoUrl = null;
		videoType = null;
	}
    
    public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	@Override
	public String toString() {
		// The text lists each value twice, once from the field and once from its getter.
		return "Video [videoUrl=" + videoUrl + ", videoType=" + videoType + ", getVideoUrl()=" + getVideoUrl() + ", getVideoType()=" + getVideoType() + "]";
	}
}
