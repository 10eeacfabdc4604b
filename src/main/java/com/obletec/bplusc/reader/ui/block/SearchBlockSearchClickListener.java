/*
 * Runs the search from the search icon: it focuses the field, hides the soft keyboard and submits
 * the current text.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchBlockSearchClickListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockSearchClickListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Focus is taken first so the field's window token is used for hiding the keyboard.
        owner.keyWordInput.requestFocus();

        // hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) owner.ownerContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.keyWordInput.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

        // Both hide calls are made with the same token and flag.
        imm.hideSoftInputFromInputMethod(owner.keyWordInput.getWindowToken(),
                                         InputMethodManager.HIDE_NOT_ALWAYS);
        // Blank input is rejected inside submitSearch with a toast.
        owner.submitSearch(owner.keyWordInput);        
    }
}
