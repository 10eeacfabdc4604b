package com.obletec.bplusc.presenter.order;

/**
 * Order created by creatOrder (CreateOrderRsp), read by the paper-book order screen.
 */
public class CpOrderInfo {

	private String msisdn;
	private String cpId;
	private String cpName;
	private String orderId;
	private String status;
	private String needAfirm;
	private String receiverType;
	private String sendType;
	private String deliverFee;
	private String needReceipt;
	private String receiptName;
	private String totalFee;


	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNeedAfirm(String needAfirm) {
		this.needAfirm = needAfirm;
	}

	public String getCommitType() {
		return needAfirm;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public void setDeliverFee(String deliverFee) {
		this.deliverFee = deliverFee;
	}

	public String getDeliverFee() {
		return deliverFee;
	}

	public void setNeedReceipt(String needReceipt) {
		this.needReceipt = needReceipt;
	}

	public String getNeedReceipt() {
		return needReceipt;
	}

	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getTotalFee() {
		return totalFee;
	}
}
