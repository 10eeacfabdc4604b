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
		// Only 21 messages act here. On success reload() runs when keepPage is false or refreshing was set by a click.
		// On failure the page closes only if keepPage is false.
		if (done) {
			if (message.what == 21 && (!handler.boutiqueMonthDetail.keepPage || handler.boutiqueMonthDetail.refreshing))
				handler.boutiqueMonthDetail.reload();
		}
		else if (message.what == 21 && !handler.boutiqueMonthDetail.keepPage)
			handler.boutiqueMonthDetail.finish();
	}
}
