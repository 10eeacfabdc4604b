package com.obletec.bplusc.reader.ui.block;

import android.os.Message;

import com.obletec.bplusc.login.ResendListener;

/**
 * 月刊详情登陆回调
 */
class MonthDetailLoginCallback implements ResendListener {
	/** month detail handler */
	final MonthDetailHandler handler;
	/** handler message */
	final Message message;
	
	/**
	 * constructor
	 * 
	 * @param	handler		month detail handler
	 * @param	message		handler message
	 */
	MonthDetailLoginCallback(MonthDetailHandler handler, Message message) {
		this.handler = handler;
		this.message = message;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.login.ResendListener#resendRequest(boolean)
	 */
	@Override
	public void resendRequest(boolean done) {
		// Only 21 messages act here. On success c() runs when r is false or s was set by a click.
		// On failure the page closes only if r is false.
		if (done) {
			if (message.what == 21 && (!handler.boutiqueMonthDetail.r || handler.boutiqueMonthDetail.s))
				handler.boutiqueMonthDetail.c();
		}
		else if (message.what == 21 && !handler.boutiqueMonthDetail.r)
			handler.boutiqueMonthDetail.finish();
	}
}
