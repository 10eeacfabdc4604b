/*
 * Closes the filter popup when its shadow area is clicked; the popup's dismiss also notifies its
 * listener.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class FilterDismissListener implements View.OnClickListener {
    final FilterPopupWindow popup;

    FilterDismissListener(FilterPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
