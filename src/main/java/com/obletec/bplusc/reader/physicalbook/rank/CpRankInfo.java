package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

/**
 * Holds one CP ranking entry. cpInfo carries its cpId and cpName. rankTypes
 * holds RankKeyValue objects and rankStandards holds RankOption objects. Either list may be null.
 */
public class CpRankInfo {
	private RankItem cpInfo;
	private ArrayList rankTypes;
	private ArrayList rankStandards;

	public RankItem getCpInfo() {
		return cpInfo;
    }
	
	public void setCpInfo(RankItem cpInfo) {
		this.cpInfo = cpInfo;
	}

	public void setRankTypes(ArrayList rankTypes) {
		this.rankTypes = rankTypes;
	}

	public ArrayList getRankTypes() {
		return rankTypes;
	}

	public void setRankStandards(ArrayList rankStandards) {
		this.rankStandards = rankStandards;
	}

	public ArrayList getRankStandards() {
		return rankStandards;
	}
}
