package com.obletec.bplusc.presenter.order;

/**
 * One content of a paper-book order.
 */
public class CardContentItem {

	public String contentId;
	public String contentName;

}
