/*
 * Caches the child views of one chapter row, so ChapterListAdapter.getView looks them up once per
 * inflated row and finds them again through the row's tag; views the chosen layout lacks stay
 * null.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChapterViewHolder {
    final ChapterListAdapter adapter;

    RelativeLayout layout;
    TextView title;
    ImageView icon;
    Button downloadButton;
    TextView textSize;// 文件大小
    CheckBox downloadCheckBox;
    TextView downloadStatusText;
    LinearLayout interalLine;

    ChapterViewHolder(ChapterListAdapter adapter) {
        this.adapter = adapter;
    }
}
