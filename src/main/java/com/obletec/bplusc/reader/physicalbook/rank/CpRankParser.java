/*
 * Turns a GetCpRankRsp XML response into a list of CpRankInfo entries, one per CpRankInfo node.
 * The caller first hands over the document with setResponse and then calls parseCpRanks. The
 * parser keeps its result in the cpRanks field, so a later call on a response without entries
 * returns the previous list, or null if none was ever built. Each entry bundles a RankItem from
 * CpInfo, a list of RankKeyValue built from RankType nodes and a list of RankOption built from
 * RankStandard nodes.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

public class CpRankParser {
	private XmlElement currentNode;
	private XmlDocument response;

	private String tag = "XMLDataParser";
	/**
	 * Result of the last parse. It is also what gets returned when the response has no CpRankInfo
	 * nodes or when parsing throws.
	 */
	private ArrayList cpRanks;
	/**
	 * cpInfo, rankTypes and rankStandards are per-entry scratch state, replaced at the top of each
	 * loop pass before being handed to the new CpRankInfo.
	 */
	private RankItem cpInfo;
	private ArrayList rankTypes;
	private ArrayList rankStandards;

	public ArrayList parseCpRanks() {
		try {
			ArrayList list = response
					.getNodes("Response.GetCpRankRsp.CpRankInfoList.CpRankInfo");
			if (list == null)
				return cpRanks;
			else {
				cpRanks = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					cpInfo = new RankItem();
					rankTypes = new ArrayList();
					rankStandards = new ArrayList();
					XmlElement cpRankNode = (XmlElement) list.get(i);
					CpRankInfo cpRankInfo = new CpRankInfo();
					ArrayList rankTypesElement = cpRankNode
							.getChildren("RankTypeList.RankType");
					ArrayList rankStandardsElement = cpRankNode
							.getChildren("RankStandardList.RankStandard");
					
					//下面的是对 cpRank的cpInfo的值的解析
					ArrayList cpidIDs = cpRankNode
							.getChildren("CpInfo.cpId");
					// Only the first cpId child is used, and its text only when non-null, so a
					// missing CpInfo leaves the RankItem's cpId unset.
					if (cpidIDs != null && cpidIDs.size() > 0) {
						if (((XmlElement) cpidIDs.get(0)).getText() != null)
							cpInfo
									.setCpId(((XmlElement) cpidIDs.get(0))
											.getText());
					}
					ArrayList cpNameIDs = cpRankNode
							.getChildren("CpInfo.cpName");
					if (cpNameIDs != null && cpNameIDs.size() > 0) {
						if (((XmlElement) cpNameIDs.get(0)).getText() != null)
							cpInfo.setCpName(((XmlElement) cpNameIDs.get(0))
									.getText());
					}
					
					//下面的代码是对RankType的值进行的解析
					if (rankTypesElement != null
							&& rankTypesElement.size() > 0) {
						rankTypes = new ArrayList();
						for (int j = 0; j < rankTypesElement.size(); j++) {
							RankKeyValue rankKeyValue = new RankKeyValue();
							currentNode = (XmlElement) rankTypesElement.get(j);
							ArrayList rankTypeIds = currentNode
									.getChildren("rankTypeId");
							if (rankTypeIds != null && rankTypeIds.size() > 0) {
								// The key comes from rankTypeId and the value from rankTypeName.
								// Either may stay null, and the pair is added to rankTypes even
								// when both do.
								rankKeyValue
										.setKey(((XmlElement) rankTypeIds.get(0))
												.getText());
							}
							ArrayList rankTypeNames = currentNode
									.getChildren("rankTypeName");
							if (rankTypeNames != null
									&& rankTypeNames.size() > 0) {
								rankKeyValue
										.setValue(((XmlElement) rankTypeNames
												.get(0)).getText());
							}
							rankTypes.add(rankKeyValue);
						}
					}
										
					//下面的是对RankStandard的一些值的解析
					if (rankStandardsElement != null
							&& rankStandardsElement.size() > 0) {
						rankStandards = new ArrayList();
						for (int j = 0; j < rankStandardsElement.size(); j++) {
							
							RankOption option = new RankOption();
							currentNode = (XmlElement) rankStandardsElement
									.get(j);
							ArrayList rankStandarIDs = currentNode
									.getChildren("rankStandarId");
							if (rankStandarIDs != null
									&& rankStandarIDs.size() > 0) {
								// RankOption stores the standard's id as its name and the
								// standard's display name as its value.
								option
										.setName(((XmlElement) rankStandarIDs
												.get(0)).getText());
							}
							ArrayList rankStandarNames = currentNode
									.getChildren("rankStandarName");
							if (rankStandarNames != null
									&& rankStandarNames.size() > 0) {
								option
										.setValue(((XmlElement) rankStandarNames
												.get(0)).getText());
							}
							rankStandards.add(option);
						}
					}
					cpRankInfo.setCpInfo(cpInfo);
					// rankTypes and rankStandards are fields that are reset for each entry and rebuilt
					// only when this entry has children. An entry without them gets empty lists.
					cpRankInfo.setRankTypes(rankTypes);
					cpRankInfo.setRankStandards(rankStandards);
					cpRanks.add(cpRankInfo);
				}
			}
		} catch (Exception ex) {
			// On any exception the entries already added stay in cpRanks, so the caller can get a
			// partial list. A null response (setResponse never called) also lands here and returns
			// the old cpRanks.
			ex.printStackTrace();
		}
		return cpRanks;
	}

	public void setResponse(XmlDocument response) {
		this.response = response;
	}

}
