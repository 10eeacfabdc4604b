/*
 * Opens the super search: it stores "entitybook" as the search type and starts a new
 * SearchMainActivity for channel "47".
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

class SearchBlockSuperSearchListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockSuperSearchListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) 
    {
        // save string entityBook before super search
        ReaderPreferences.load2(owner.ownerContext);
        // With this stored, the "all" filter later picks mode 3.
        ReaderPreferences.setSearchType("entitybook");
        ReaderPreferences.commit();

        // The "47" extra makes the new search screen show the super-search layout and default to
        // mode 3.
        Intent searchIntent = new Intent(owner.ownerContext, SearchMainActivity.class);
        searchIntent.putExtra("CHANNEL_NAVIGATION_VIEW",
                "47");
        owner.ownerContext.startActivity(searchIntent);
        
    }
}
