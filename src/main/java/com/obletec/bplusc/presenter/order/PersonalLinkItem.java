package com.obletec.bplusc.presenter.order;

/**
 * One PersonalLink of a GetPersonalLinkListRsp reply.
 */
public class PersonalLinkItem {

	private String url;
	private String type;
	private String description;
	private String amount;


	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
