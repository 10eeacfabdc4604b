/*
 * Empties the search popup's keyword field; SearchPopupWindow attaches this listener to its clear
 * button.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final SearchPopupWindow popup;

    ClearTextClickListener(SearchPopupWindow popup) {this.popup = popup;}

    @Override
    public void onClick(View arg0) {
        popup.keywordEdit.setText("");
    }
}
