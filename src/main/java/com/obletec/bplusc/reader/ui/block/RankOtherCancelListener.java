/*
 * When loading on a RankOtherPage is canceled, this clears the page's loading state and marks the
 * load as pending. Unless keepPage is set, it also finishes the page held in
 * RankOtherPage.instance.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

class RankOtherCancelListener implements Cancelable
{
    final RankOtherPage page;

    RankOtherCancelListener(final RankOtherPage page)
    {
        this.page = page;
    }

    @Override
    public void cancel()
    {
        page.setLoading(false);
        page.loadPending = true;

        if (!page.keepPage)
        {
            RankOtherPage.instance.finish();
        }
    }

}
