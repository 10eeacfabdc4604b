/*
 * Extracts rank metadata for one channel from a GetRankMetadataRsp XML document: its catalogs, its
 * rank time periods and its rank types, each with its own time periods. After setResponse,
 * parse(channelId) walks every Channel node, skips those whose channelID text differs from the
 * argument, and fills a fresh RankItemData. Catalogs become RankCatalogItem objects and times
 * become RankKeyValue pairs. Rank types become RankTypeGroup objects that carry a nested list of
 * RankKeyValue times. A list is stored on the result only when it has at least one entry, so
 * absent data leaves the matching RankItemData field unset.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

public class RankMetadataParser {
	private XmlElement currentNode;
	private XmlDocument response;

	private String tag = "XMLDataParser";
	/**
	 * Rebuilt at the start of every parse call and returned even when parsing fails, so callers
	 * always get a RankItemData, possibly empty.
	 */
	private RankItemData metadata;

	public RankItemData parse(String channelId) {
		try {
			metadata = new RankItemData();
			ArrayList timeItems = null;
			ArrayList catalogItems = null;
			ArrayList typeGroups = null;
			ArrayList groupTimes = null;
			ArrayList list = response
					.getNodes("Response.GetRankMetadataRsp.ChannelList.Channel");
			if (list == null)
				return metadata;
			else {
				for (int i = 0; i < list.size(); i++) {
					XmlElement channel = (XmlElement) list.get(i);
					// Each Channel must have a channelID child. If it is missing, get(0) throws,
					// and the catch returns metadata with only what earlier matching channels set.
					String cp = ((XmlElement) channel
							.getChildren("channelID").get(0)).getText();

					ArrayList catalogInfo = channel
							.getChildren("CatalogList.CatalogInfo");
					ArrayList rankTimes = channel
							.getChildren("RankTimeList.RankTime");
					ArrayList ranks = channel.getChildren("RankList.Rank");
					// Only matching channels contribute. catalogItems, timeItems and typeGroups live outside
					// the loop, so several matching channels accumulate into the same lists.
					if (channelId.equals(cp)) {
						if (catalogInfo != null && catalogInfo.size() > 0) {
							for (int j = 0; j < catalogInfo.size(); j++) {

								RankCatalogItem rankKeyValue = new RankCatalogItem();
								currentNode = (XmlElement) catalogInfo.get(j);
								ArrayList catalogIds = currentNode
										.getChildren("catalogID");
								if (catalogIds != null && catalogIds.size() > 0) {
									if (((XmlElement) catalogIds.get(0))
											.getText() != null)
										rankKeyValue
												.setId(((XmlElement) catalogIds
														.get(0)).getText());
								}
								ArrayList catalogNames = currentNode
										.getChildren("catalogName");
								if (catalogNames != null
										&& catalogNames.size() > 0) {
									if (((XmlElement) catalogNames.get(0))
											.getText() != null)
										rankKeyValue
												.setName(((XmlElement) catalogNames
														.get(0)).getText());
								}
								ArrayList catalogGrades = currentNode
										.getChildren("catalogGrade");
								if (catalogGrades != null && catalogGrades.size() > 0) {
									if (((XmlElement) catalogGrades.get(0))
											.getText() != null)
										rankKeyValue
												.setType(((XmlElement) catalogGrades
														.get(0)).getText());
								}
								// A catalog without a catalogID is dropped, even when it has a
								// name and a grade.
								if (rankKeyValue != null
										&& rankKeyValue.getId() != null) {
									if (catalogItems == null) {
										catalogItems = new ArrayList();
									}
									catalogItems.add(rankKeyValue);
								}
							}
						}
						if (rankTimes != null && rankTimes.size() > 0) {
							
							for (int j = 0; j < rankTimes.size(); j++) {
								RankKeyValue rankKeyValue = new RankKeyValue();
								currentNode = (XmlElement) rankTimes.get(j);
								ArrayList rankTimeIds = currentNode
										.getChildren("rankTimeID");
								
								if (rankTimeIds != null && rankTimeIds.size() > 0) {
									rankKeyValue
											.setKey(((XmlElement) rankTimeIds.get(0))
													.getText());
								}
								ArrayList rankTimeNames = currentNode
										.getChildren("rankTimeName");
								if (rankTimeNames != null && rankTimeNames.size() > 0) {
									rankKeyValue
											.setValue(((XmlElement) rankTimeNames.get(0))
													.getText());
								}
								// Times follow the same rule: an entry with no rankTimeID is
								// dropped, whatever its name.
								if (rankKeyValue != null
										&& rankKeyValue.getKey() != null) {
								if (timeItems == null) {
									timeItems = new ArrayList();
								}
									timeItems.add(rankKeyValue);
								}
							}
						}
						if (ranks != null && ranks.size() > 0) {
							for (int j = 0; j < ranks.size(); j++) {
								RankTypeGroup item = new RankTypeGroup();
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
								// Times nested in a Rank go into groupTimes, kept apart from the
								// channel-level timeItems. Example: a Rank has two RankTime
								// children, the first with rankTimeID and rankTimeName, the second
								// with only a name. The first pair is added; the second has a null
								// key and is skipped, so the group gets one time.
								ArrayList groupRankTimes = currentNode
										.getChildren("RankTimeList.RankTime");
								if (groupRankTimes != null && groupRankTimes.size() > 0) {
									int rsize = groupRankTimes.size();
									for (int jt = 0; jt < rsize; jt++) {
										// currentNode now moves to each nested RankTime. The Rank
										// node's own rankType and rankName must be read before
										// this loop, since this line overwrites the node
										// reference.
										currentNode = (XmlElement) groupRankTimes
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
											// groupTimes gathers the times of the current Rank only. It
											// is set back to null once that Rank is done.
											if (groupTimes == null)
												groupTimes = new ArrayList();
											groupTimes.add(rankKeyValue);
										}
										// each rank time entry gets its own key/value pair
										rankKeyValue = new RankKeyValue();
									}
								
								// A Rank without any keyed times keeps its default items.
								if (groupTimes != null && groupTimes.size() > 0) {
										item.setItems(groupTimes);
								}
								}
								// A rank group needs a rankType; one without it is discarded along
								// with its times.
								if (item != null && item.getId() != null) {
									if (typeGroups == null) {
										typeGroups = new ArrayList();
									}
									typeGroups.add(item);
								}
								groupTimes = null;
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
						// These setters run after every matching channel. Since the lists
						// accumulate, each call passes the same list objects again, now holding
						// entries from all matching channels so far.
						if (catalogItems != null && catalogItems.size() > 0) {
							metadata.setCatalogItems(catalogItems);
						}
						if (timeItems != null && timeItems.size() > 0) {
							metadata.setTimeItems(timeItems);
						}
						if (typeGroups != null && typeGroups.size() > 0) {
							metadata.setTypeGroups(typeGroups);
						}
					}
					groupTimes = null;
				}

			}
		} catch (Exception ex) {
			// Errors are both printed and logged under tag, and the partly filled metadata is
			// still returned.
			ex.printStackTrace();
			Logger.info(tag, ex.toString());
		}
		return metadata;
	}

	public void setResponse(XmlDocument response) {
		this.response = response;
	}

}
