package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

/**
 * Converts a GetSpecifiedRankRsp XmlDocument into a RankListResult of RankItem2 entries. Each call
 * to parse replaces the stored result.
 */
public class SpecifiedRankParser {
	private String tag;
	private XmlElement currentNode;
	private XmlDocument response = null;
	private RankListResult result = null;

	public SpecifiedRankParser(XmlDocument response, String tag) {
		this.response = response;
		this.tag = tag;
	}

	/**
	 * Any exception is printed and the partly filled result is returned. The result is null only
	 * if the failure comes before it is created, for example when response is null.
	 */
	public RankListResult parse() {
		try {
			ArrayList list0 = response
					.getNodes("Response.GetSpecifiedRankRsp.totalRecordCount");
			result = new RankListResult();
			if (list0 != null && list0.size() > 0) {
				// Integer.valueOf throws on text that is not a number, such as "12a". The count
				// then keeps its default and the items are still read. With no totalRecordCount
				// node, the count keeps its default.
				try {
					result.setCount(Integer
							.valueOf(((XmlElement) list0.get(0)).getText())
							.intValue());
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			ArrayList list = response
					.getNodes("Response.GetSpecifiedRankRsp.RankContentList.RankContent");
			// With no RankContent nodes, the result carries only the count.
			if (list == null)
				return result;
			else if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					RankItem2 item = new RankItem2();
					currentNode = (XmlElement) list.get(i);
					currentNode.getChildren("contentID");
					ArrayList cachild = currentNode
							.getChildren("contentID");
					if (cachild != null && cachild.size() > 0) {
						item.setContentId(((XmlElement) cachild.get(0))
								.getText());
					}
					ArrayList cecdchild = currentNode
							.getChildren("contentName");
					if (cecdchild != null && cecdchild.size() > 0) {
						item.setContentName(((XmlElement) cecdchild.get(0))
								.getText());
					}
					ArrayList ceechild = currentNode
							.getChildren("rankValue");
					if (ceechild != null && ceechild.size() > 0) {
						item.setRankValue(((XmlElement) ceechild.get(0))
								.getText());
					}
                    ArrayList rchild = currentNode
							.getChildren("catalogID");
					if (rchild != null && rchild.size() > 0) {
						item.setCatalogId(((XmlElement) rchild.get(0))
								.getText());
					}
					 ArrayList rcgchild = currentNode
							.getChildren("catalogName");
					if (rcgchild != null && rcgchild.size() > 0) {
						item.setCatalogName(((XmlElement) rcgchild.get(0))
								.getText());
					}
					 ArrayList rchichild = currentNode
							.getChildren("bigLogo");
					if (rchichild != null && rchichild.size() > 0) {
						item.setBigLogo(((XmlElement) rchichild.get(0))
								.getText());
					}
					 ArrayList rchichild1 = currentNode
							.getChildren("smallLogo");
					 if (rchichild1 != null && rchichild1.size() > 0) {
						item.setSmallLogo(((XmlElement) rchichild1.get(0))
								.getText());
					}
					 // Only items that have at least one Comment get a list. The other items keep
					 // null comments.
					 ArrayList comments = currentNode
							.getChildren("CommentList.Comment");
					 if (comments != null && comments.size() > 0) {
						ArrayList commentList = new ArrayList();
						for (int j = 0; j < comments.size(); j++) {
							RankComment comment = new RankComment();
                             // From here on, currentNode points at a Comment. Any field of the
                             // RankContent read after this loop would come from the last Comment.
                             currentNode  = (XmlElement) comments.get(j);
							 ArrayList cichild = currentNode
							.getChildren("commentID");
							 if (cichild != null && cichild.size() > 0) {
								comment.setCommentId(((XmlElement) cichild.get(0))
										.getText());
							}
							ArrayList cfchild = currentNode
							.getChildren("fromUser");
							 if (cfchild != null && cfchild.size() > 0) {
								comment.setFromUser(((XmlElement) cfchild.get(0))
										.getText());
							}
							 ArrayList cccchild = currentNode
							.getChildren("content");
							 if (cccchild != null && cccchild.size() > 0) {
								comment.setContent(((XmlElement) cccchild.get(0))
										.getText());
							}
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
			ex.printStackTrace();
		}
		return result;
	}
}
