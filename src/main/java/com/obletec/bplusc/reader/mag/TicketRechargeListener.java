package com.obletec.bplusc.reader.mag;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * Opens the monthly-ticket purchase with the balance and description of the reply.
 */
class TicketRechargeListener implements View.OnClickListener {
    final MagazineReader reader;
    final ReaderAlertDialog dialog;
    final String balance;
    final String description;

    TicketRechargeListener(MagazineReader r, ReaderAlertDialog d, String balance, String description) {
        reader = r;
        dialog = d;
        this.balance = balance;
        this.description = description;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(reader, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("TICKETCODE", balance);
        intent.putExtra("PRICEDESC", description);
        reader.startActivityForResult(intent, 527);
        dialog.dismiss();
    }
}
