package com.obletec.bplusc.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the search popup only while the edit box holds text.
 */
class KeywordTextWatcher implements TextWatcher {
    final SearchPopupWindow popup;

    KeywordTextWatcher(SearchPopupWindow popup) {this.popup = popup;}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The popup drops its views on dismiss.
        if (popup.clearButton != null) {
            popup.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
