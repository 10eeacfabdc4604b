package com.obletec.bplusc.presenter.order;

/**
 * A paper-book order to confirm (ConfirmOrderRsp): provider, receiver, fees and receipt.
 */
public class PaperOrderInfo {

	private String cpName;
	private String cardOrderId;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String county;
	private String address;
	private String zipCode;
	private String receiverType;
	private String receiptName;
	private String totalFee;
	private String deliverFee;
	private String extraInfo;


	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCardOrderId(String cardOrderId) {
		this.cardOrderId = cardOrderId;
	}

	public String getCardOrderId() {
		return cardOrderId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCounty() {
		return county;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiverType() {
		return receiverType;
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

	public void setDeliverFee(String deliverFee) {
		this.deliverFee = deliverFee;
	}

	public String getDeliverFee() {
		return deliverFee;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
