/*
 * Closes the search activity when its close view is tapped.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class SearchMainCloseListener implements View.OnClickListener
{
    final SearchMainActivity activity;

    SearchMainCloseListener(SearchMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }

}
