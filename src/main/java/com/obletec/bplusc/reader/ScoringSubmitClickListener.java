/*
 * Submit button of the scoring screen: a zero mark gets a short toast asking for a score first,
 * otherwise progress is shown and the mark submitted.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class ScoringSubmitClickListener implements View.OnClickListener
{
    final ReaderBottomBarScoring scoring;
    
    ScoringSubmitClickListener(ReaderBottomBarScoring scoring)
    {
        this.scoring = scoring;
    }
    
    public void onClick(View v)
    {
        if(0 == scoring.mark)
        {
            Toast.makeText(
                    scoring.context, 
                    R.string.score_first, 
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Progress is shown before submitMark so it covers the whole submission.
            scoring.showProgressDialog();
            scoring.submitMark();
        }
    }
}
