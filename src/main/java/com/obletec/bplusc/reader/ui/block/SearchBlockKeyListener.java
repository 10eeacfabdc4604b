/*
 * Hides the soft keyboard when Enter is pressed in the keyword field, without starting a search.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchBlockKeyListener implements View.OnKeyListener
{
    final SearchMainView owner;

    SearchBlockKeyListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean isConsume = false;
        // This runs for both the key-down and key-up events of Enter.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            InputMethodManager imm = (InputMethodManager) owner.keyWordInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // hide the soft keyboard
            imm.hideSoftInputFromWindow(owner.keyWordInput.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);

            // Returning true consumes Enter, so the field gets no newline; all other keys return
            // false and keep their normal handling.
            isConsume = true;
        }
        return isConsume;
    }
}
