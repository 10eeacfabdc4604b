/*
 * Turns a tap on the keyword field into editing mode: the field becomes focusable and the soft
 * keyboard is shown.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class SearchBlockInputClickListener implements View.OnClickListener
{
    final SearchMainView owner;

    SearchBlockInputClickListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The field starts out unfocusable (see initialize), so focus is cleared and re-enabled
        // here before requesting it. Otherwise requestFocus would fail and the keyboard would have
        // no target.
        owner.keyWordInput.clearFocus();
        owner.keyWordInput.setFocusable(true);
        owner.keyWordInput.setFocusableInTouchMode(true);
        owner.keyWordInput.requestFocus();
        owner.keyWordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputMethodManager inputMethodManager = (InputMethodManager) owner.keyWordInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(owner.keyWordInput, 0);        
    }    
}
