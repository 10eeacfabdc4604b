package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;

/**
 * Attached to every row view by RankAdapter.getView.
 */
class NoOpClickListener implements View.OnClickListener{
    final RankAdapter adapter;
    
    NoOpClickListener(RankAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View arg0) {
        // Clicks on the list item itself are intentionally ignored.
    }

}
