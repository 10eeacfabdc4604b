package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.CheckUserAuthPresenter;

/**
 * Settles one provider's block of the cart page once logged in: checks the user's right to order
 * from the provider; the reply (43) goes to the block's resultHandler.
 */
class CreateOrderTask extends LoginCallback {
    final ShoppingCartView2 view;

    CreateOrderTask(ShoppingCartView2 view) {
        this.view = view;
    }

    @Override
    public void execute() {
        view.requestCode = 43;
        view.cancelDialog.showSafely();
        Bundle params = new Bundle();
        params.putString("cpId", view.cartInfo.providerId);
        new CheckUserAuthPresenter(view.activity, view.resultHandler).sendRequestWithParams(params);
    }
}
