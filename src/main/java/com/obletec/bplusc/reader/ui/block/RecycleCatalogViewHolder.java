/*
 * Holds the button and title text of one RecycleCatalogAdapter row, stored in the row's tag so a
 * reused row keeps it.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.TextView;

class RecycleCatalogViewHolder {
    final RecycleCatalogAdapter adapter;

    public Button button;

    public TextView titleText;

    RecycleCatalogViewHolder(RecycleCatalogAdapter adapter) {
        this.adapter = adapter;
    }
}
