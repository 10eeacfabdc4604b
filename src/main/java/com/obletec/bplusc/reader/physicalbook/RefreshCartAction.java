/*
 * Login callback that asks the cart detail screen to request its cart information again when
 * executed.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.LoginCallback;

class RefreshCartAction extends LoginCallback {
    final ShoppingCartDetail detail;
    
    RefreshCartAction(ShoppingCartDetail loginDetail) {
        detail = loginDetail;
    }
    
    @Override
    public void execute() {
        detail.requestCartInfo();
    }
    
}
