package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of pages shown in a BottomDialog, each pageWidth wide; a tap picks a page (and lets the
 * one picked before go) through the callback.
 */
public class ReaderContentView extends LinearLayout {
    private ContentCallback callback;
    private int pageWidth;
    private int selected = -1;

    public ReaderContentView(Context context, ContentCallback callback, int pageWidth) {
        super(context);
        this.callback = callback;
        this.pageWidth = pageWidth;
    }

    /** Lays the pages out again after they changed. */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            View child = getChildAt(i);
            child.setLayoutParams(new LayoutParams(pageWidth, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (selected >= 0) {
                        callback.onPageDeselected(selected);
                    }
                    selected = page;
                    callback.onPageSelected(page);
                }
            });
        }
        requestLayout();
    }
}
