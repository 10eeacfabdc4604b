/*
 * Builds a RankItemList of CpRankContent entries from the RankContent nodes of a
 * GetCpSpecifiedRankRsp XML document given to the constructor. parse copies each entry's child
 * elements one by one into a CpRankContent and logs contentId, price and catalogId through Logger
 * under this parser's tag. It stores the collected list on the result only after the whole loop
 * finishes.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

public class CpSpecifiedRankParser {

	private String tag = "CpSpecifiedRank_XMLDataParser";
	private XmlElement currentNode;
	private ArrayList contents;
	private XmlDocument response = null;
	/**
	 * Stays null until a response with a RankContentList is parsed. parse returns it as is when
	 * that list is missing, so callers must expect null.
	 */
	private RankItemList result = null;

	public CpSpecifiedRankParser(XmlDocument response) {
		this.response = response;
	}

	public RankItemList parse() {
		try {
			
			// contents is rebuilt on every call, so each parse hands a new list to its result.
			contents = new ArrayList();
			ArrayList list = response
					.getNodes("Response.GetCpSpecifiedRankRsp.RankContentList.RankContent");
			if (list == null)
				return result;
			else {
				result= new RankItemList();
				
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						CpRankContent item = new CpRankContent();
                        currentNode  = (XmlElement) list.get(i);
						
						ArrayList contentIdNodes = currentNode
								.getChildren("contentId");
						// Only the first matching child of each name is read, and an absent
						// element leaves that field null.
						if (contentIdNodes != null && contentIdNodes.size() > 0) {							
								item.setContentId(((XmlElement) contentIdNodes
										.get(0)).getText());
								Logger.info(tag, "ContentId: "
										+ ((XmlElement) contentIdNodes.get(0)).getText());							
						}
						
						ArrayList contentNameNodes = currentNode
								.getChildren("contentName");
						if (contentNameNodes != null && contentNameNodes.size() > 0) {
							item.setContentName(((XmlElement) contentNameNodes
									.get(0)).getText());														
						}
						
						ArrayList smallLogoNodes = currentNode
						.getChildren("smallLogoUrl");
				        if (smallLogoNodes != null && smallLogoNodes.size() > 0) {                          
                          item.setSmallLogoUrl(((XmlElement) smallLogoNodes.get(0)).getText());
                         }
					
						
						ArrayList bigLogoNodes = currentNode
								.getChildren("bigLogoUrl");
						if (bigLogoNodes != null && bigLogoNodes.size() > 0) {								
								item.setBigLogoUrl(((XmlElement) bigLogoNodes.get(0)).getText());
						}
						ArrayList priceNodes = currentNode
								.getChildren("price");
						if (priceNodes != null && priceNodes.size() > 0) {
								item.setPrice(((XmlElement) priceNodes
										.get(0)).getText());
								Logger.info(tag, "Price: "
										+ ((XmlElement) priceNodes.get(0)).getText());
							
						}

						ArrayList catalogIdNodes = currentNode
								.getChildren("catalogId");
						if (catalogIdNodes != null && catalogIdNodes.size() > 0) {
							item.setCatalogId(((XmlElement) catalogIdNodes
									.get(0)).getText());
							Logger.info(tag, "CatalogId: "
									+ ((XmlElement) catalogIdNodes.get(0)).getText());
						}

						
						 ArrayList catalogNameNodes = currentNode
						   		.getChildren("catalogName"); 
						if (catalogNameNodes != null &&
						   		catalogNameNodes.size() > 0) {
									item.setCatalogName(((XmlElement)
											catalogNameNodes.get(0)).getText());
						}
                        									
						contents.add(item);
						}
					}
				// Items are attached only after the loop. If an element throws midway, the catch
				// leaves this new result without items, and it is still returned. An empty
				// RankContent list gives a result with an empty items list.
				result.setItems(contents);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
