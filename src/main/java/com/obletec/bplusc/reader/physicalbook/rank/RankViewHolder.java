/*
 * Keeps one rank row's child views as its tag; fields missing from a layout stay null.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class RankViewHolder{
    public ImageView iconView;
    public TextView catalogIdText;
    public TextView dataText;
    public LinearLayout commentLayout;
    public LinearLayout catalogIdLayout;
    public TextView valueText;
}
