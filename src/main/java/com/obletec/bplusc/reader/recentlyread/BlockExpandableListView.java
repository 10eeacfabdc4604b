package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 笔记页按书分组的可展开列表
 */
public class BlockExpandableListView extends ExpandableListView {

    public BlockExpandableListView(Context context) {
        super(context);
    }

    public BlockExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
