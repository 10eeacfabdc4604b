/*
 * Handles the network replies for one OrderInfo screen on the main thread, with the request type
 * in msg.what and the result code in arg1. Codes -1 and 7071 go to an ErrorDialog whose
 * OrderInfoRetryCallback can repeat the request. Code -2 shows a toast and closes the screen. For
 * message 31, a code of 0 parses the XmlDocument in obj into bookDetail and builds the views. Any
 * other code, a missing document or a lost connection ends the screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.parser.BookOrderInfoParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class OrderInfoHandler extends Handler {
    final OrderInfo orderInfo;

    OrderInfoHandler(OrderInfo orderInfo) {
        super();
        this.orderInfo = orderInfo;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int messageWhat = msg.what;
        // arg1 becomes its decimal text, so the checks below compare strings; for example, arg1 of
        // 7071 becomes "7071".
        String responseCode = String.valueOf(msg.arg1);
        
        if (messageWhat == 0 || responseCode == null) {
			return ;
		}
        if (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")) {
            orderInfo.hideLoading();
            // A new error dialog is created only when checkAndDismissDialogs returns false.
            if (!ErrorDialog.checkAndDismissDialogs(OrderInfo.activeInstance)) {
                ErrorDialog ed = new ErrorDialog(OrderInfo.activeInstance);
                OrderInfoRetryCallback callback = new OrderInfoRetryCallback(this, messageWhat);
                ed.handleError(true, responseCode, callback);
            }
            return;
        }
        
        if (responseCode.equals("-2")) {
        	orderInfo.hideLoading();
            Toast.makeText(OrderInfo.activeInstance, AppHelper.getErrorMessage(responseCode),
                    Toast.LENGTH_SHORT).show();
            orderInfo.finish();
            return ;
        }
        
        switch (messageWhat) {
        case 31:
            // The connection check comes before the result code, so even a successful reply
            // finishes the screen when the device reports no network.
            if (!NetworkStateManager.getInstance(orderInfo).isConnected()) {
                Toast.makeText(OrderInfo.activeInstance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                orderInfo.finish();
                return;
            }
            
            if (responseCode.equalsIgnoreCase("0")) {
                XmlDocument response = (XmlDocument) msg.obj;
                if (response == null) {
                    orderInfo.hideLoading();
                    Toast.makeText(OrderInfo.activeInstance, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                    orderInfo.finish();
                   return;
                } 
                BookOrderInfoParser parser = new BookOrderInfoParser(response);
                // bookDetail is assigned before initViews and populateViews run;
                // LogisticsClickListener ignores clicks until it is non-null.
                orderInfo.bookDetail = parser.parseBookOrderInfo();
                orderInfo.initViews();
                orderInfo.populateViews();
                orderInfo.hideLoading();
                // The scroll view is fetched only after the views are built, then scrolled back to
                // the top-left corner.
                orderInfo.scrollView = (ScrollView) orderInfo.findViewById(R.id.order_info_scrollview);
                orderInfo.scrollView.scrollTo(0, 0);
            } else {
                orderInfo.hideLoading();
                // The toast is skipped when the message is null, empty or the literal text "null",
                // but the screen finishes in every case.
                if ((AppHelper.getErrorMessage(responseCode) != null) &&  !"".equals(AppHelper.getErrorMessage(responseCode)) && !"null".equals(AppHelper.getErrorMessage(responseCode))) {
                    Toast.makeText(OrderInfo.activeInstance, AppHelper.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
                }
                orderInfo.finish();
            }
            break;
        default:
            break;
        }
    }
}
