/*
 * Confirms the monthly-ticket dialog. It closes the dialog, then opens BuyMonthticket with the
 * chapter list's content id and ticket fields as extras.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * 点击购买月票
 */
class BuyTicketClickListener implements View.OnClickListener {
    final BookChapterList chapterList;
    final ReaderAlertDialog dialog;

    BuyTicketClickListener(BookChapterList chapterList, ReaderAlertDialog dialog) {
        this.chapterList = chapterList;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        // The intent's context is the static activeInstance, while chapterList is the one that
        // starts it.
        Intent intent = new Intent(BookChapterList.activeInstance, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", chapterList.contentId);
        intent.putExtra("TICKETCODE", chapterList.ticketMessage);
        intent.putExtra("PRICEDESC", chapterList.ticketExtra);
        // The result returns to the chapter list tagged with request code 527.
        chapterList.startActivityForResult(intent, 527);
    }
}
