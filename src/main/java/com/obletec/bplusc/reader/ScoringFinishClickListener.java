/*
 * Finishes the activity in the static activeScoringActivity field rather than going through the
 * scoring instance held here.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ScoringFinishClickListener implements View.OnClickListener
{
    final ReaderBottomBarScoring scoring;
    
    ScoringFinishClickListener(ReaderBottomBarScoring scoring)
    {
        this.scoring = scoring;
    }
    
    public void onClick(View v)
    {
        ReaderBottomBarScoring.activeScoringActivity.finish();
    }
}
