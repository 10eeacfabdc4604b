/*
 * After a login attempt, submits the mark only if the user is now logged in; otherwise nothing
 * happens.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class ScoringLoginCallback implements ResendListener
{

    final ReaderBottomBarScoring scoring;
    
    ScoringLoginCallback(ReaderBottomBarScoring scoring)
    {
        this.scoring = scoring;
    }
    
    public void resendRequest(boolean isLogined)
    {
        if (isLogined)
        {
        	scoring.submitMark();
        }
    }

}
