package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

/**
 * Collects the catalog, rank-time and rank-type metadata of the one channel that matches the given
 * ID. The result comes from a GetRankMetadataRsp.
 */
public class RankMetadataParser {
	private XmlElement currentNode;
	private XmlDocument response;

	private String tag = "XMLDataParser";
	private RankItemData metadata;

	/**
	 * channelId must not be null, since equals is called on it. Returns an empty RankItemData when
	 * there are no Channel nodes. On an exception it logs the error and returns what was set so
	 * far.
	 */
	public RankItemData parse(String channelId) {
		try {
			metadata = new RankItemData();
			ArrayList cids = null;
			ArrayList catalog = null;
			ArrayList rankType = null;
			ArrayList rankT = null;
			ArrayList list = response
					.getNodes("Response.GetRankMetadataRsp.ChannelList.Channel");
			if (list == null)
				return metadata;
			else {
				for (int i = 0; i < list.size(); i++) {
					XmlElement channel = (XmlElement) list.get(i);
					// Every Channel must have a channelID child. A missing one makes get(0) throw
					// and ends the whole parse through the catch.
					String cp = ((XmlElement) channel
							.getChildren("channelID").get(0)).getText();

					ArrayList catalogInfo = channel
							.getChildren("CatalogList.CatalogInfo");
					ArrayList rankTimes = channel
							.getChildren("RankTimeList.RankTime");
					ArrayList ranks = channel.getChildren("RankList.Rank");
					// Only matching channels contribute. catalog, cids and rankType live outside
					// the loop, so several matching channels accumulate into the same lists.
					if (channelId.equals(cp)) {
						if (catalogInfo != null && catalogInfo.size() > 0) {
							for (int j = 0; j < catalogInfo.size(); j++) {

								RankCatalogItem rankKeyValue = new RankCatalogItem();
								currentNode = (XmlElement) catalogInfo.get(j);
								ArrayList catalofIds = currentNode
										.getChildren("catalogID");
								if (catalofIds != null && catalofIds.size() > 0) {
									if (((XmlElement) catalofIds.get(0))
											.getText() != null)
										rankKeyValue
												.setId(((XmlElement) catalofIds
														.get(0)).getText());
								}
								ArrayList catalofNames = currentNode
										.getChildren("catalogName");
								if (catalofNames != null
										&& catalofNames.size() > 0) {
									if (((XmlElement) catalofNames.get(0))
											.getText() != null)
										rankKeyValue
												.setName(((XmlElement) catalofNames
														.get(0)).getText());
								}
								ArrayList catofGrades = currentNode
										.getChildren("catalogGrade");
								if (catofGrades != null && catofGrades.size() > 0) {
									if (((XmlElement) catofGrades.get(0))
											.getText() != null)
										rankKeyValue
												.setType(((XmlElement) catofGrades
														.get(0)).getText());
								}
								// Catalog entries without a catalogID are dropped.
								if (rankKeyValue != null
										&& rankKeyValue.getId() != null) {
									if (catalog == null) {
										catalog = new ArrayList();
									}
									catalog.add(rankKeyValue);
								}
							}
						}
						if (rankTimes != null && rankTimes.size() > 0) {
							
							for (int j = 0; j < rankTimes.size(); j++) {
								RankKeyValue rankKeyValue = new RankKeyValue();
								currentNode = (XmlElement) rankTimes.get(j);
								ArrayList idst = currentNode
										.getChildren("rankTimeID");
								
								if (idst != null && idst.size() > 0) {
									rankKeyValue
											.setKey(((XmlElement) idst.get(0))
													.getText());
								}
								ArrayList rnts = currentNode
										.getChildren("rankTimeName");
								if (rnts != null && rnts.size() > 0) {
									rankKeyValue
											.setValue(((XmlElement) rnts.get(0))
													.getText());
								}
								// Rank times without a rankTimeID are dropped.
								if (rankKeyValue != null
										&& rankKeyValue.getKey() != null) {
								if (cids == null) {
									cids = new ArrayList();
								}
									cids.add(rankKeyValue);
								}
							}
						}
						if (ranks != null && ranks.size() > 0) {
							for (int j = 0; j < ranks.size(); j++) {
								RankTypeGroup item = new RankTypeGroup();
								// One RankKeyValue is prepared before the time loop and replaced
								// after each time entry. This keeps two times from sharing an
								// object.
								RankKeyValue rankKeyValue = new RankKeyValue();
								currentNode = (XmlElement) ranks.get(j);
								ArrayList rankTypes = currentNode
										.getChildren("rankType");
								if (rankTypes != null && rankTypes.size() > 0) {
									item
											.setId(((XmlElement) rankTypes
													.get(0)).getText());
								}
								ArrayList rankNames = currentNode
										.getChildren("rankName");
								if (rankNames != null && rankNames.size() > 0) {
									item
											.setName(((XmlElement) rankNames
													.get(0)).getText());
								}
								ArrayList rankTimes2 = currentNode
										.getChildren("RankTimeList.RankTime");
								if (rankTimes2 != null && rankTimes2.size() > 0) {
									int rsize = rankTimes2.size();
									for (int jt = 0; jt < rsize; jt++) {
										currentNode = (XmlElement) rankTimes2
												.get(jt);
										ArrayList rankTimesIDs = currentNode
												.getChildren("rankTimeID");
										if (rankTimesIDs != null
												&& rankTimesIDs.size() > 0) {
											if (((XmlElement) rankTimesIDs
													.get(0)).getText() != null)
												rankKeyValue
														.setKey(((XmlElement) rankTimesIDs
																.get(0))
																.getText());
										}
										rankTimesIDs = currentNode
												.getChildren("rankTimeName");
										if (rankTimesIDs != null
												&& rankTimesIDs.size() > 0) {
											if (((XmlElement) rankTimesIDs
													.get(0)).getText() != null)
												rankKeyValue
														.setValue(((XmlElement) rankTimesIDs
																.get(0))
																.getText());
										}
										if (rankKeyValue != null
												&& rankKeyValue.getKey() != null) {
											// rankT gathers the times of the current Rank only. It
											// is set back to null once that Rank is done.
											if (rankT == null)
												rankT = new ArrayList();
											rankT.add(rankKeyValue);
										}
										// each rank time entry gets its own key/value pair
										rankKeyValue = new RankKeyValue();
									}
								
								// A Rank gets items only when at least one of its times had an ID.
								if (rankT != null && rankT.size() > 0) {
										item.setItems(rankT);
								}
								}
								// Rank entries without a rankType are dropped.
								if (item != null && item.getId() != null) {
									if (rankType == null) {
										rankType = new ArrayList();
									}
									rankType.add(item);
								}
								rankT = null;
							}
						}
						if (catalogInfo != null) {
							catalogInfo.clear();
						}
						if (rankTimes != null) {
							rankTimes.clear();
						}
						if (ranks != null) {
							ranks.clear();
						}
						// The setters run only with non-empty lists. When nothing matched, the
						// metadata getters keep their defaults.
						if (catalog != null && catalog.size() > 0) {
							metadata.setCoverKeys(catalog);
						}
						if (cids != null && cids.size() > 0) {
							metadata.setContentIds(cids);
						}
						if (rankType != null && rankType.size() > 0) {
							metadata.setItemList(rankType);
						}
					}
					rankT = null;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.info(tag, ex.toString());
		}
		return metadata;
	}

	public void setResponse(XmlDocument response) {
		this.response = response;
	}

}
