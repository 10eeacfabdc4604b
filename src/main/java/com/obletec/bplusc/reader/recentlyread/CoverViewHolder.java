/*
 * Plain holder exposing a single public cover ImageView.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.widget.ImageView;

public class CoverViewHolder {
    public ImageView cover;
}
