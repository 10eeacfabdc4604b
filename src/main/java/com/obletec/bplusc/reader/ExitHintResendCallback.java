/*
 * Login-resend callback for the exit hint: once login succeeds and the request code is 7, it
 * prepares scoring and then starts it.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class ExitHintResendCallback implements ResendListener
{
    final ReaderExitHint exitHint;
    final int requestCode;
    
    ExitHintResendCallback(ReaderExitHint exitHint, int requestCode)
    {
        this.exitHint = exitHint;
        this.requestCode = requestCode;
    }
    
    public void resendRequest(boolean isLogined)
    {
        // A failed login or any other request code leaves the hint untouched.
        if (isLogined && 7 == requestCode)
        {
            exitHint.prepareScoring();
            exitHint.startScoring();
        }
    }
}
