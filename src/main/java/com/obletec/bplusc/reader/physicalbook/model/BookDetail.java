/*
 * Carries one book order between the code that fills it and the code that reads it: each value has
 * its own setter and getter that store or return the field directly, with no parsing, defaults or
 * checks. The recipient and card contents are held as object references, so the BookFileInfo and
 * list passed in are the same ones later returned.
 */
package com.obletec.bplusc.reader.physicalbook.model;

import java.util.ArrayList;

/**
 * One book order as received. Fees, status and the other values are plain strings, and nothing
 * here parses or checks them.
 */
public class BookDetail {

	/**
	 * Every string field starts null, and since no setter rejects null or empty text, each getter
	 * may return either at any time.
	 */
	private String receiptName;
	private String cpOrderId;
	private String status;
	private String receiverType;
	private String totalFee;
	private String freightDesc;
	private String msisdn;
	private String deliverFee;
	private String cpServiceHint;
	private String cpName;
	/**
	 * The element type is not checked. getCardContents returns the stored list itself, so callers
	 * share it with this object.
	 */
	private ArrayList cardContents;
	/**
	 * Stays null until setRecipient is called.
	 */
	private BookFileInfo recipient;
	private String contactsTelephone;

	public String getContactsTelephone() {
		return contactsTelephone;
	}

	public void setRecipient(BookFileInfo recipient) {
		this.recipient = recipient;
	}

	public void setContactsTelephone(String contactsTelephone) {
		this.contactsTelephone = contactsTelephone;
	}

	/**
	 * Replaces any earlier list outright rather than merging into it; passing null makes
	 * getCardContents return null.
	 */
	public void setCardContents(ArrayList cardContents) {
		this.cardContents = cardContents;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setCpServiceHint(String cpServiceHint) {
		this.cpServiceHint = cpServiceHint;
	}

	public String getStatus() {
		return status;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFreightDesc() {
		return freightDesc;
	}

	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}

	public String getDeliverFee() {
		return deliverFee;
	}

	public void setFreightDesc(String freightDesc) {
		this.freightDesc = freightDesc;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setDeliverFee(String deliverFee) {
		this.deliverFee = deliverFee;
	}

	public ArrayList getCardContents() {
		return cardContents;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public BookFileInfo getRecipient() {
		return recipient;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getMsisdn() {
		return msisdn;
	}
}
