package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/** Settle button of a cart block: logs in if needed, then runs the block's loginCallback. */
class LoginClickListener implements View.OnClickListener {
    final ShoppingCartView2 view;

    LoginClickListener(ShoppingCartView2 view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        LoginManager.requireLogin(view.activity, view.loginCallback);
    }
}
