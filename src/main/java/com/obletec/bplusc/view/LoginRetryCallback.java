/*
 * Acts on the user's choice in the error dialog raised by MoreActionViewHandler: a resend reloads
 * the current page, and declining closes the view when no page turn was pending.
 */
package com.obletec.bplusc.view;

import com.obletec.bplusc.login.ResendListener;

class LoginRetryCallback  implements ResendListener {
    final MoreActionViewHandler handler;

    LoginRetryCallback(MoreActionViewHandler handler)
    {
        this.handler = handler;
    }

    public void resendRequest(boolean isResend)
    {
        if (isResend)
        {
            // A failed page turn (needsReload set outside a refresh) is not retried here; first
            // loads and refreshes are.
            if (!handler.moreActionView.needsReload || handler.moreActionView.refreshing)
            {
                handler.moreActionView.loadCurrentPage();
            }
        } else
        if (!handler.moreActionView.needsReload)
        {
            handler.moreActionView.finish();
        }
    }
}
