/*
 * Handles the negative button of the two-button dialog shown for result code 2053. It only
 * dismisses that dialog, so the present screen stays open and no payment page opens.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class CancelPayClickListener implements View.OnClickListener {

    final PresentResponseHandler handler;
    final ReaderAlertDialog dialog;

    CancelPayClickListener(PresentResponseHandler responseHandler, ReaderAlertDialog alertDialog) {
        handler = responseHandler;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {
        // 不充值
        dialog.dismiss();
    }

}
