/*
 * Empties the owner's keyword field when the clear button is tapped.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class SearchBlockClearListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockClearListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.keyWordInput.setText("");        
    }
}
