/*
 * Called after the error dialog's login flow; it reloads the cart page only when login succeeded,
 * and otherwise does nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class LoginRetryCallback implements ResendListener
{
    final CartMessageHandler handler;
    
    LoginRetryCallback(CartMessageHandler handler)
    {
        this.handler = handler;
    }
    
    public void resendRequest(boolean loginSuccess)
    {
        if (loginSuccess)
        {
            handler.page.refresh();
        }
    }
}
