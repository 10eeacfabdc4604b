/*
 * Finishes the given RankOtherPage when the attached view is clicked.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class RankOtherCloseListener implements View.OnClickListener
{
    final RankOtherPage page;

    RankOtherCloseListener(final RankOtherPage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        page.finish();
    }

}
