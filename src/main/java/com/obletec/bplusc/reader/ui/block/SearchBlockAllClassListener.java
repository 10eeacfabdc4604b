/*
 * Selects the "all" search filter: it picks mode 3 or 6 and moves the checked radio drawable to
 * the "all" option.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class SearchBlockAllClassListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockAllClassListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        String searchType = ReaderPreferences.getSearchType();

        // Mode 3 is chosen for the "47" channel or when the stored search type is "entitybook";
        // otherwise mode 6 is used. The stored type is set by submitSearch and the super-search
        // button, so after either one mode 3 is used.
        if ("47".equals(owner.searchType)
                || searchType.equals("entitybook")) {
            owner.searchMode = 3;
        }
        else {
            owner.searchMode = 6;
        }
        // Exactly one of the three radio images shows the checked drawable.
        owner.allClassImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
        owner.nameClassImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.radiobutton_not_checked));
        owner.authorClassImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.radiobutton_not_checked));
    }
}
