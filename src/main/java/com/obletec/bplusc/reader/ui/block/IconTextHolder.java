/*
 * Caches one row's title, free icon and download button so IconTextAdapter can rebind a recycled
 * row without new view lookups.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class IconTextHolder {
    Button downloadButton;
    TextView text;
    ImageView icon;
    final IconTextAdapter owner;

    IconTextHolder(IconTextAdapter owner) {
        this.owner = owner;
    }
}
