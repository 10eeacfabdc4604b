/*
 * Holds one comment on a ranked item, filled by SpecifiedRankParser from the commentID, fromUser
 * and content children of a Comment node.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

public class RankComment {
    private String commentId;
	private String fromUser;
	private String content;
	
	public String getFromUser() {
		return fromUser;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
}
