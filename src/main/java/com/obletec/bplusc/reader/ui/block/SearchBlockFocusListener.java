/*
 * When the keyword field gains or loses focus inside the book main page, it asks that page to
 * refresh its item states.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.BookMainPage;

class SearchBlockFocusListener implements View.OnFocusChangeListener
{
    final SearchMainView owner;
    
    SearchBlockFocusListener(SearchMainView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // The refresh runs only if the view was built for "BookMainPage" and that page currently
        // exists.
        if (owner.pageSource.equalsIgnoreCase("BookMainPage")
                && BookMainPage.getInstance() != null) {
            BookMainPage.getInstance().updateItemsState();
        }
    }
}
