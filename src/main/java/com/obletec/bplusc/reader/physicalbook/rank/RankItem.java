/*
 * Holds a cp id and cp name as plain strings with no checks; both stay null until their setters
 * run.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

public class RankItem {
	
	private String cpId;
	private String cpName;
	
	public RankItem() {}
	
	public String getCpId() {
		return cpId;
	}
	
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	
	public String getCpName() {
		return cpName;
	}
	
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

}
