/*
 * Resend hook for the rank page's ErrorDialog, holding a copy of the failed message.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Message;

import com.obletec.bplusc.login.ResendListener;

class ResendCallback implements ResendListener
{
    final Message message;
    
    final RankOtherPageHandler outer;
    
    ResendCallback( RankOtherPageHandler outer,Message message )
    {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void resendRequest(boolean retry)
    {
        // Only a retried catalog load (what 21) reloads the page; image messages are not resent.
        if (retry && message.what == 21)
        {
            outer.page.reload();
        }
    }
}
