/*
 * Handles a tap on one of the filter popup's three options: it maps the view id to a filter type,
 * stores that type in ReaderPreferences, tells the popup's listener to refresh, then closes the
 * popup.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

class FilterItemClickListener implements View.OnClickListener {
    final FilterPopupWindow popup;

    FilterItemClickListener(FilterPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // An id outside the three options falls back to 1 (all).
        int filterType = 1;
        switch (v.getId()) {
        case R.id.all:
            filterType = 1;
            break;
        case R.id.online:
            filterType = 2;
            break;
        case R.id.local:
            filterType = 3;
            break;
        }

        ReaderPreferences.setLocalBookFilterType(filterType);
        ReaderPreferences.commit();

        // onEdit runs before dismiss, and dismiss itself calls listener.onDelete, so the listener
        // sees onEdit followed by onDelete.
        popup.listener.onEdit();
        
        popup.dismiss();
    }
}
