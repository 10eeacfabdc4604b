/*
 * Holds the icon, category button, title and recommend text of one grid row, looked up once when
 * ClassicGridAdapter inflates it.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ClassicGridViewHolder {
    final ClassicGridAdapter adapter;

    public ImageView icon;
    public Button button;
    public TextView title;
    public TextView recommend;

    ClassicGridViewHolder(ClassicGridAdapter adapter) {
        this.adapter = adapter;
    }

}
