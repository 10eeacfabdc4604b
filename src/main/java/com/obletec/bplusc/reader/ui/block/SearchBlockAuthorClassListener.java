/*
 * Selects the author search filter: it sets searchMode to 2 and shows only the author radio image
 * as checked.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class SearchBlockAuthorClassListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockAuthorClassListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Mode 2 is passed on as the SEARCHTYPE extra when the search is submitted.
        owner.searchMode = 2;
        owner.allClassImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.radiobutton_not_checked));
        owner.nameClassImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.radiobutton_not_checked));
        owner.authorClassImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
    }
}
