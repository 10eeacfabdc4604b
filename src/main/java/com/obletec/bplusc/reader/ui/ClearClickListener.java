/*
 * Dismisses its dialog, empties the recipient number and message fields, and then asks the present
 * screen to send a present request again.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final PresentBook book;
    final ReaderAlertDialog dialog;

    ClearClickListener(PresentBook presentBook, ReaderAlertDialog alertDialog) {
        book = presentBook;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // 清空手机号TextView,和文本框内容
        book.friendNumberInput.setText(null);
        book.messageInput.setText(null);

        // This runs after both fields have been set to empty text.
        book.sendPresentRequest();
    }

}
