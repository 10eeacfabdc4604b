/*
 * A TextView set up in its constructor to center its text, use the shared large text size and draw
 * in white.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

/**
 * A white, centered TextView using the large unified text size.
 */
public class CenteredTextView extends TextView {
    public CenteredTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the size is given in PX units to avoid scaling
        // it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                R.dimen.Unite_TextSize_Big));
        setTextColor(Color.WHITE);
    }
}
