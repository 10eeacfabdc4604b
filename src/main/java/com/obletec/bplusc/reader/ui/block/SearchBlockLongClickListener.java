/*
 * Makes the keyword field editable on a long press and puts the caret after the existing text.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.view.inputmethod.EditorInfo;

class SearchBlockLongClickListener implements View.OnLongClickListener
{
    final SearchMainView owner;

    SearchBlockLongClickListener( SearchMainView owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v)
    {
        owner.keyWordInput.setFocusable(true);
        owner.keyWordInput.setFocusableInTouchMode(true);
        owner.keyWordInput.requestFocus();
        owner.keyWordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // For example, with "abc" the caret goes to index 3.
        if (owner.keyWordInput.getText().length() != 0)
            owner.keyWordInput.setSelection(owner.keyWordInput.getText().length());
        // Returning false leaves the long press unconsumed, so the field's own long-press handling
        // still runs.
        return false;
    }
}
