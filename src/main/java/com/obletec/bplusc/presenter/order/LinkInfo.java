package com.obletec.bplusc.presenter.order;

/**
 * Link of a GetLinksRsp reply.
 */
public class LinkInfo {

	private String url;


	public void setUrl(String url) {
		this.url = url;
	}
}
