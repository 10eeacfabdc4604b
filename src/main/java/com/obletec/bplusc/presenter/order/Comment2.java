package com.obletec.bplusc.presenter.order;

/**
 * One comment of a paper book (GetPhysicalContentInfoRsp.CommentList).
 */
public class Comment2 {

	private String commentId;
	private String fromUser;
	private String time;
	private String content;
	private int flowerValue;
	private int eggValue;
	private int order;


	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlowerValue(int flowerValue) {
		this.flowerValue = flowerValue;
	}

	public void setEggValue(int eggValue) {
		this.eggValue = eggValue;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
