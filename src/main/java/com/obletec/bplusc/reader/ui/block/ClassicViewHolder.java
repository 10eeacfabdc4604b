/*
 * Holds the icon, category button, title and recommend text of one row, refreshed by
 * ClassicListAdapter on every bind.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ClassicViewHolder {
    final ClassicListAdapter adapter;

    public ImageView icon;
    public Button button;
    public TextView title;
    public TextView recommend;

    ClassicViewHolder(ClassicListAdapter adapter) {
        this.adapter = adapter;
    }

}
