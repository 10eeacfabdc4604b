/*
 * Cancels work on the cart detail screen. If there is no cart info, or the cart is empty, it tells
 * the cart view to skip its next refresh and closes the static detail instance. It always sets
 * requesting.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class CancelDetailCallback implements Cancelable {
    final ShoppingCartDetail detail;
    
    CancelDetailCallback(ShoppingCartDetail cartDetail) {
        detail = cartDetail;
    }
    
    @Override
    public void cancel() {
        if (detail.cartInfo == null || detail.cartEmpty) {
            ShoppingCartView.skipRefresh = true;
            ShoppingCartDetail.instance.finish();
        }
        detail.requesting = true;
    }
}
