/*
 * Handles taps on the rank page's menu: the tapped view's tag is read as a number, and tag 0
 * closes the menu and reloads the page.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class RankOtherPageClickListener implements View.OnClickListener
{

    final RankOtherPage page;

    RankOtherPageClickListener( RankOtherPage page )
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        // The tag must hold an integer string; any value other than 0 is ignored.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0: // refresh
                page.menuView.dismiss();
                page.reload();
                break;
            default:
                break;
        }
    }

}
