package com.obletec.bplusc.presenter.order;

/**
 * A paper-book order to confirm (ConfirmOrderRsp): provider, receiver, fees and receipt.
 */
public class PaperOrderInfo {

	public String cpName;
	public String cardOrderId;
	public String name;
	public String phone;
	public String province;
	public String city;
	public String county;
	public String address;
	public String zipCode;
	public String receiverType;
	public String receiptName;
	public String totalFee;
	public String deliverFee;
	public String extraInfo;


	public String getCpName() {
		return cpName;
	}

	public String getCardOrderId() {
		return cardOrderId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getAddress() {
		return address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getDeliverFee() {
		return deliverFee;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
