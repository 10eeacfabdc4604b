package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Positive button of the 2053 low-balance dialog. It dismisses the dialog and asks the present
 * screen to open its payment page.
 */
class RetryPayClickListener implements View.OnClickListener {

    final PresentResponseHandler handler;
    final ReaderAlertDialog dialog;

    RetryPayClickListener(PresentResponseHandler responseHandler, ReaderAlertDialog alertDialog) {
        handler = responseHandler;
        dialog = alertDialog;
    }
    
    @Override
    public void onClick(View v) {

        // 取消窗口
        dialog.dismiss();

        // 打开支付界面
        handler.book.openPaymentPage();

    }

}
