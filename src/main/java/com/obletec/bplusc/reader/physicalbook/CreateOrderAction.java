/*
 * When executed as a login callback, this disables cart-view resume and shows a creating-order
 * progress dialog. It then records operation 43 and sends a user-auth check for the cart's
 * provider, with the detail's requestHandler receiving the reply.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.CheckUserAuthPresenter;
import com.renvilia.reader.qljx.R;

class CreateOrderAction extends LoginCallback {
    final ShoppingCartDetail detail;

    CreateOrderAction(ShoppingCartDetail d) {
        detail = d;
    }

    @Override
    public void execute() {
        ShoppingCartView.resumeEnabled = false;

        detail.showSyncDialog(ShoppingCartDetail.instance
                .getString(R.string.paperbookprice_creatorder));
        detail.lastOperation = 43;
        detail.requesting = false;
        
        Bundle checkDeliverParams = new Bundle(); 
        CheckUserAuthPresenter presenter = new CheckUserAuthPresenter(detail.context, detail.requestHandler);
        // cartInfo must be non-null here because providerId is read from it.
        checkDeliverParams.putString("cpId", detail.cartInfo.providerId);
        presenter.sendRequestWithParams(checkDeliverParams);
    }

}
