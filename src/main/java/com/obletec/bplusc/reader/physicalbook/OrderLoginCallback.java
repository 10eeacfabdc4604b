/*
 * Login callback for the orders view: once login completes, it hides the order area and scroll
 * view, then sends the order request.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.login.LoginCallback;

class OrderLoginCallback extends LoginCallback {
    final BookOrderTradingView owner;

    OrderLoginCallback(BookOrderTradingView owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.orderLayout.setVisibility(View.GONE);
        owner.scrollView.setVisibility(View.GONE);
        owner.sendRequest();
    }
}
