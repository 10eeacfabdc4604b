package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The comic reader's bottom bar, faded in and out over the page.
 */
public class BottomPanelView extends LinearLayout {
    public BottomPanelView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Hidden until the reader shows it. */
    public void resetState() {
        setVisibility(View.GONE);
    }
}
