package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

/**
 * Parses GetCpSpecifiedRankRsp into a RankItemList of CpRankContent items.
 */
public class CpSpecifiedRankParser {

	private String tag = "CpSpecifiedRank_XMLDataParser";
	private XmlElement currentNode;
	private ArrayList contents;
	private XmlDocument response = null;
	private RankItemList result = null;

	public CpSpecifiedRankParser(XmlDocument response) {
		this.response = response;
	}

	/**
	 * Returns the result field, which is null on the first call when there are no RankContent
	 * nodes. If an exception occurs inside the loop, the result is returned before setItems runs.
	 */
	public RankItemList parse() {
		try {
			
			contents = new ArrayList();
			ArrayList list = response
					.getNodes("Response.GetCpSpecifiedRankRsp.RankContentList.RankContent");
			if (list == null)
				return result;
			else {
				result= new RankItemList();
				
				// An empty node list still yields a RankItemList with an empty item list.
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						CpRankContent item = new CpRankContent();
                        currentNode  = (XmlElement) list.get(i);
						
						// Child tags here are spelled contentId and catalogId, unlike contentID
						// and catalogID in the other rank responses. Lookups must match this
						// spelling exactly.
						ArrayList ridcdNodes = currentNode
								.getChildren("contentId");
						if (ridcdNodes != null && ridcdNodes.size() > 0) {							
								item.setContentId(((XmlElement) ridcdNodes
										.get(0)).getText());
								Logger.info(tag, "ContentId: "
										+ ((XmlElement) ridcdNodes.get(0)).getText());							
						}
						
						ArrayList ridrcdNodes = currentNode
								.getChildren("contentName");
						if (ridrcdNodes != null && ridrcdNodes.size() > 0) {
							item.setContentName(((XmlElement) ridrcdNodes
									.get(0)).getText());														
						}
						
						ArrayList rildNodes = currentNode
						.getChildren("smallLogoUrl");
				        if (rildNodes != null && rildNodes.size() > 0) {                          
                          item.setSmallLogoUrl(((XmlElement) rildNodes.get(0)).getText());
                         }
					
						
						ArrayList ridtrcdNodes = currentNode
								.getChildren("bigLogoUrl");
						if (ridtrcdNodes != null && ridtrcdNodes.size() > 0) {								
								item.setBigLogoUrl(((XmlElement) ridtrcdNodes.get(0)).getText());
						}
						ArrayList ridcondNodes = currentNode
								.getChildren("price");
						if (ridcondNodes != null && ridcondNodes.size() > 0) {
								item.setPrice(((XmlElement) ridcondNodes
										.get(0)).getText());
								Logger.info(tag, "Price: "
										+ ((XmlElement) ridcondNodes.get(0)).getText());
							
						}

						ArrayList rdiNodes = currentNode
								.getChildren("catalogId");
						if (rdiNodes != null && rdiNodes.size() > 0) {
							item.setCatalogId(((XmlElement) rdiNodes
									.get(0)).getText());
							Logger.info(tag, "CatalogId: "
									+ ((XmlElement) rdiNodes.get(0)).getText());
						}

						
						 ArrayList catidNodes = currentNode
						   		.getChildren("catalogName"); 
						if (catidNodes != null &&
						   		catidNodes.size() > 0) {
									item.setCatalogName(((XmlElement)
											catidNodes.get(0)).getText());
						}
                        									
						contents.add(item);
						}
					}
				result.setItems(contents);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
