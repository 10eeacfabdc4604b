package com.obletec.bplusc.reader.physicalbook.model;

import java.util.ArrayList;

/**
 * Holds a logistics reply's cp name, cp order id and logistics items; the list is stored and
 * returned as the same instance, not copied.
 */
public class BookSummary {

	private String cpOrderId;
	private String cpName;
	private ArrayList logisticsItems;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setLogisticsItems(ArrayList logisticsItems) {
		this.logisticsItems = logisticsItems;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public ArrayList getLogisticsItems() {
		return logisticsItems;
	}
}
