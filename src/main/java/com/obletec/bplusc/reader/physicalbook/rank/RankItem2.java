/*
 * Holds one entry of a specified ranking as SpecifiedRankParser reads it from a RankContent node:
 * content and catalog ids and names, a rank value, two logo addresses and its comments. All values
 * are raw XML text, so rankValue is a String and is never checked as a number.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

public class RankItem2 {
	private String contentId;
	private String contentName;
	private String rankValue;
	private String catalogId;
	private String catalogName;
	private String bigLogo;
    private String smallLogo;
    /**
     * List of RankComment objects, or null when the entry had no CommentList.Comment nodes.
     */
    private ArrayList comments;
	
    public String getSmallLogo() {
		return smallLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}
	
	public void setComments(ArrayList comments) {
		this.comments = comments;
	}
	
	public ArrayList getComments() {
		return comments;
	}
	
    public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}
 	
	public String getCatalogId() {
		return catalogId;
	}


	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}


	public String getCatalogName() {
		return catalogName;
	}


	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}


	public String getContentName() {
		return contentName;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getRankValue() {
		return rankValue;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setRankValue(String rankValue) {
		this.rankValue = rankValue;
	}
}
