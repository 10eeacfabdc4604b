package com.obletec.bplusc.presenter.order;

/**
 * One content of a paper-book order.
 */
public class CardContentItem {

	private String contentId;
	private String contentName;

}
