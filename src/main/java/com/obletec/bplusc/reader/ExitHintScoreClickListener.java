/*
 * Handles the exit hint's score button by recording a tracking event under fixed keys with the
 * hint's trackParam, then handing the hint and its scoreLoginListener to
 * LoginManager.requireLogin.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class ExitHintScoreClickListener implements View.OnClickListener
{
    final ReaderExitHint exitHint;
    
    ExitHintScoreClickListener(ReaderExitHint exitHint)
    {
        this.exitHint = exitHint;
    }
    
    public void onClick(View v)
    {
        // The event is recorded before login is requested, so it fires whether or not the user
        // logs in.
        exitHint.startTrackOKEvent(
                "rb_backkey", 
                "rbbk_score", 
                exitHint.trackParam);
        LoginManager.requireLogin(exitHint, exitHint.scoreLoginListener);
    }
}
