/*
 * Callback for the month-ticket prompt dialog: opening sends the reader's content id and ticket
 * texts to the purchase screen, and closing only dismisses the dialog.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderLifecycleListener;

class BuyTicketDialogCallback implements ReaderLifecycleListener {
	final ComicReader reader;
	final NeedBuyMonthTicketDialog dialog;

	BuyTicketDialogCallback(ComicReader reader, NeedBuyMonthTicketDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}
	
	/** 打开购买月票页面
	 */
	public void onOpen() {
		Intent intent = new Intent(reader, BuyMonthticket.class);
		intent.putExtra("CONTENT_ID_TAG", reader.contentId);
		intent.putExtra("TICKETCODE", reader.monthTicketTitle);
		intent.putExtra("PRICEDESC", reader.monthTicketMessage);

		// Request code 527 tags this launch, so the purchase screen's result reaches the reader
		// marked with it; the dialog is dismissed only after the launch.
		reader.startActivityForResult(intent, 527);
		dialog.dismiss();
	}
	/**
	 * 关闭提示框
	 */
	public void onClose() {
		dialog.dismiss();
	}
}
