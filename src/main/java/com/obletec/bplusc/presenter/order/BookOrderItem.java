package com.obletec.bplusc.presenter.order;

import java.util.ArrayList;

/**
 * One paper-book order of a GetBookOrderRsp status list, with its contents (CardContentItem).
 */
public class BookOrderItem {

	private String cpId;
	private String cpName;
	private String orderId;
	private String cpOrderId;
	private ArrayList cardContents = new ArrayList();


	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getOrderIdText() {
		return cpOrderId;
	}

	public ArrayList getCardContents() {
		return cardContents;
	}

	public ArrayList getContentList() {
		return cardContents;
	}
}
