/*
 * Selects the search-by-name filter: it sets searchMode to 1 and shows only the name radio image
 * as checked.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class SearchBlockNameClassListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockNameClassListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Mode 1 is passed on as the SEARCHTYPE extra when the search is submitted.
        owner.searchMode = 1;
        owner.allClassImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.radiobutton_not_checked));
        owner.nameClassImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
        owner.authorClassImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.radiobutton_not_checked));        
    }
    
}
