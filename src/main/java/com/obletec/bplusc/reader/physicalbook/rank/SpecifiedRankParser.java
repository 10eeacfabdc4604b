/*
 * Parses a GetSpecifiedRankRsp XML document, passed to the constructor, into a RankListResult. The
 * result holds a total record count and one RankItem2 per RankContent node. parse first reads
 * totalRecordCount, then walks the RankContent nodes, copying their child elements into RankItem2
 * fields and building a RankComment list from each entry's CommentList. Every entry is added to
 * the result, even one whose children are all missing.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

public class SpecifiedRankParser {
	private String tag;
	private XmlElement currentNode;
	private XmlDocument response = null;
	/**
	 * Replaced by each parse call once the document is reachable. If the response is null,
	 * getNodes throws before the new result is made, and parse returns the previous result, which
	 * is null on the first call.
	 */
	private RankListResult result = null;

	public SpecifiedRankParser(XmlDocument response, String tag) {
		this.response = response;
		this.tag = tag;
	}

	public RankListResult parse() {
		try {
			ArrayList countNodes = response
					.getNodes("Response.GetSpecifiedRankRsp.totalRecordCount");
			result = new RankListResult();
			if (countNodes != null && countNodes.size() > 0) {
				// Integer.valueOf throws on text that is not a number, such as "12a". The count
				// then keeps its default and the items are still read. With no totalRecordCount
				// node, the count keeps its default.
				try {
					// A totalRecordCount node with null text also makes Integer.valueOf throw
					// NumberFormatException and is handled the same way.
					result.setCount(Integer
							.valueOf(((XmlElement) countNodes.get(0)).getText())
							.intValue());
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			ArrayList list = response
					.getNodes("Response.GetSpecifiedRankRsp.RankContentList.RankContent");
			// With no RankContentList, the result is returned with its count but no items.
			if (list == null)
				return result;
			else if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					RankItem2 item = new RankItem2();
					currentNode = (XmlElement) list.get(i);
					currentNode.getChildren("contentID");
					ArrayList contentIdNodes = currentNode
							.getChildren("contentID");
					// Each field takes the text of the first child with that name, and an absent
					// child leaves the field null. The element names differ from those
					// CpSpecifiedRankParser reads: here they are contentID, catalogID, bigLogo and
					// smallLogo.
					if (contentIdNodes != null && contentIdNodes.size() > 0) {
						item.setContentId(((XmlElement) contentIdNodes.get(0))
								.getText());
					}
					ArrayList contentNameNodes = currentNode
							.getChildren("contentName");
					if (contentNameNodes != null && contentNameNodes.size() > 0) {
						item.setContentName(((XmlElement) contentNameNodes.get(0))
								.getText());
					}
					ArrayList rankValueNodes = currentNode
							.getChildren("rankValue");
					if (rankValueNodes != null && rankValueNodes.size() > 0) {
						item.setRankValue(((XmlElement) rankValueNodes.get(0))
								.getText());
					}
                    ArrayList catalogIdNodes = currentNode
							.getChildren("catalogID");
					if (catalogIdNodes != null && catalogIdNodes.size() > 0) {
						item.setCatalogId(((XmlElement) catalogIdNodes.get(0))
								.getText());
					}
					 ArrayList catalogNameNodes = currentNode
							.getChildren("catalogName");
					if (catalogNameNodes != null && catalogNameNodes.size() > 0) {
						item.setCatalogName(((XmlElement) catalogNameNodes.get(0))
								.getText());
					}
					 ArrayList bigLogoNodes = currentNode
							.getChildren("bigLogo");
					if (bigLogoNodes != null && bigLogoNodes.size() > 0) {
						item.setBigLogo(((XmlElement) bigLogoNodes.get(0))
								.getText());
					}
					 ArrayList smallLogoNodes = currentNode
							.getChildren("smallLogo");
					 if (smallLogoNodes != null && smallLogoNodes.size() > 0) {
						item.setSmallLogo(((XmlElement) smallLogoNodes.get(0))
								.getText());
					}
					 // Comments are parsed last because the loop below repoints currentNode at
					 // each Comment node. Any entry field read after that loop would come from the
					 // last comment instead.
					 ArrayList comments = currentNode
							.getChildren("CommentList.Comment");
					 if (comments != null && comments.size() > 0) {
						ArrayList commentList = new ArrayList();
						for (int j = 0; j < comments.size(); j++) {
							RankComment comment = new RankComment();
                             currentNode  = (XmlElement) comments.get(j);
							 ArrayList commentIdNodes = currentNode
							.getChildren("commentID");
							 if (commentIdNodes != null && commentIdNodes.size() > 0) {
								comment.setCommentId(((XmlElement) commentIdNodes.get(0))
										.getText());
							}
							ArrayList fromUserNodes = currentNode
							.getChildren("fromUser");
							 if (fromUserNodes != null && fromUserNodes.size() > 0) {
								comment.setFromUser(((XmlElement) fromUserNodes.get(0))
										.getText());
							}
							 ArrayList commentContentNodes = currentNode
							.getChildren("content");
							 if (commentContentNodes != null && commentContentNodes.size() > 0) {
								comment.setContent(((XmlElement) commentContentNodes.get(0))
										.getText());
							}
							 // A comment is added even when all three of its children are absent,
							 // so the list has one RankComment per Comment node.
							 commentList.add(comment);
						 }
						 if (commentList != null) {
						 item.setComments(commentList); 
						 }
					}
					if (item != null) {
						result.addItem(item);
					}
					if (comments != null) {
						comments.clear();
					}
				}
			}
		} catch (Exception ex) {
			// On an exception the items added so far stay in result, which is returned with them.
			ex.printStackTrace();
		}
		return result;
	}
}
