/*
 * Forwards the dialog's two buttons to its callback: monthticket_ok calls onOpen and
 * monthticket_cancel calls onClose. With no callback set, or with any other view id, the click
 * does nothing.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.renvilia.reader.qljx.R;

/**
 * 月票提示框按钮监听器
 */
class MonthTicketClickListener implements View.OnClickListener {

	final NeedBuyMonthTicketDialog dialog;
	
	MonthTicketClickListener(NeedBuyMonthTicketDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monthticket_ok:
			if (dialog.callback != null) {
				dialog.callback.onOpen();
			}
			break;
		case R.id.monthticket_cancel:
			if (dialog.callback != null) {
				dialog.callback.onClose();
			}
			break;
		default:
			break;
		}
	}

};
