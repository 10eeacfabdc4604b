/*
 * Button listener for the month-ticket dialog. The open action launches BuyMonthticket with the
 * content id, mTicketUrl under TICKETCODE and mTicketPath under PRICEDESC. Both actions dismiss
 * the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderLifecycleListener;

class BuyTicketDialogListener implements ReaderLifecycleListener {
    final BookReader reader;
    final NeedBuyMonthTicketDialog dialog;

    BuyTicketDialogListener(BookReader reader, NeedBuyMonthTicketDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    public void onOpen() {
        Intent intent = new Intent(this.reader, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        intent.putExtra("TICKETCODE", this.reader.mTicketUrl);
        intent.putExtra("PRICEDESC", this.reader.mTicketPath);
        // Started for a result, so the reader's result handling receives request code 527 when
        // that screen closes.
        this.reader.startActivityForResult(intent, 527);
        this.dialog.dismiss();
    }

    public void onClose() {
        this.dialog.dismiss();
    }
}
