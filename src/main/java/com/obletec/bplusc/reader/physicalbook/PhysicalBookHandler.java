/*
 * Handles the order-list replies for BookOrderTradingView on the main thread, with the request
 * type in msg.what and the result code in arg1. Every path that ends a request hides the loading
 * hint and the login loading view, then reports to onRefreshFinished. It passes true only after
 * the bind step. Codes -1 and 7071 open an ErrorDialog that can resend through ReloginCallback,
 * and -2 shows a toast. For message 30, a code of 0 binds the XmlDocument, while 20121 switches to
 * the empty view.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class PhysicalBookHandler extends Handler {
    final BookOrderTradingView owner;

    PhysicalBookHandler(BookOrderTradingView owner) {
        super();
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String responseCode = String.valueOf(msg.arg1);
        int messageWhat = msg.what;
        
        // While needReload is true every reply is dropped, as are messages whose what is 0.
        if (owner.needReload || responseCode == null || msg.what == 0) {
			return;
		}
        if (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")) {
            owner.hideLoadingHint();
            owner.onRefreshFinished(false);
            owner.hideLogionLoadingHintView();
            // On the first load, a failure also brings up the cancel view.
            if (owner.firstLoad) {
                owner.showCancelView();
            }
            // The check uses mParent, while a new dialog is built with the view's own context from
            // getContext.
            if (!ErrorDialog.checkAndDismissDialogs(owner.mParent)) {
                ErrorDialog dialog = new ErrorDialog(owner.getContext());
                ReloginCallback callback = new ReloginCallback(this, messageWhat);
                dialog.handleError(true, responseCode, callback);
            }
            return;
        }
        
        if (responseCode != null && responseCode.equals("-2")) {
            owner.hideLoadingHint();
            owner.onRefreshFinished(false);
            owner.hideLogionLoadingHintView();
            if (owner.firstLoad) {
                owner.showCancelView();
            }
            Toast.makeText(owner.mParent, AppHelper.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
            return;
        }
        
        switch (msg.what) {
        case 30:
            if (responseCode != null&& responseCode.equals("0")) {
                XmlDocument response = (XmlDocument) msg.obj;
                if (response == null) {
                    owner.hideLoadingHint();
                    owner.onRefreshFinished(false);
                    owner.hideLogionLoadingHintView();
                    Toast.makeText(owner.mParent, owner.mParent.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                    return;
                } 
                // An exception from bindOrders is only printed; the code still refreshes
                // visibility and reports success through onRefreshFinished(true).
                try {
                    owner.bindOrders(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                owner.refreshVisibility();
                owner.hideLoadingHint();
                owner.onRefreshFinished(true);
                owner.hideLogionLoadingHintView();
            } else if (responseCode != null&& responseCode.equals("20121")) {
                owner.hideLoadingHint();
                owner.onRefreshFinished(false);
                owner.hideLogionLoadingHintView();
                if ((AppHelper.getErrorMessage(responseCode) != null) &&  !"".equals(AppHelper.getErrorMessage(responseCode))) {
                    Toast.makeText(owner.mParent, AppHelper.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
                }
                owner.emptyView.setVisibility(View.VISIBLE);
                owner.scrollView.setVisibility(View.GONE);
                owner.orderLayout.setVisibility(View.GONE);
                owner.hideCancelView();
            } else {
                owner.hideLoadingHint();
                owner.onRefreshFinished(false);
                owner.hideLogionLoadingHintView();
                if ((AppHelper.getErrorMessage(responseCode) != null) &&  !"".equals(AppHelper.getErrorMessage(responseCode))) {
                    Toast.makeText(owner.mParent, AppHelper.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        default:
            break;
        }
    }
    
}
