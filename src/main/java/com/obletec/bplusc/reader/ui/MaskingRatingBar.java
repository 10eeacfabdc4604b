package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A RatingBar for book scores that dims itself while the night skin is on, as MaskingImageView
 * does for covers.
 */
public class MaskingRatingBar extends RatingBar {
    private static final int NIGHT_MASK = Color.argb(128, 0, 0, 0);

    public MaskingRatingBar(Context context) {
        super(context);
    }

    public MaskingRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (SkinManager.isNightModeActive()) {
            canvas.drawColor(NIGHT_MASK);
        }
    }
}
